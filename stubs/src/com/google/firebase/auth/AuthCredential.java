// Stand-in for Firebase Authentication's AuthCredential, the credential handed to sign-in.
package com.google.firebase.auth;

public class AuthCredential {
}
