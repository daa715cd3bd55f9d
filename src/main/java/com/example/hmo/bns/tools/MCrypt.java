package com.example.hmo.bns.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server responses: AES/CBC/PKCS5Padding with a fixed 16-byte key and IV, the
 * ciphertext sent as lower-case hex.
 */
public class MCrypt {

    private static final String iv = "bns-shop-iv-16by";
    private static final String secretKey = "bns-shop-key-16b";

    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;

    public MCrypt() {
        ivspec = new IvParameterSpec(iv.getBytes());
        keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
    }

    /**
     * Throws on text that is not hex of a whole number of blocks, or on a bad padding.
     */
    public byte[] decrypt(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        return cipher.doFinal(hexToBytes(code));
    }

    /**
     * "0aff" gives the bytes 0x0a and 0xff.
     */
    private static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }
}
