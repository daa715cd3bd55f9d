// Stand-in for Firebase Authentication's GoogleAuthProvider: builds a credential that carries
// nothing, since sign-in never succeeds through the stand-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}
