// Stand-in for Firebase Authentication's FirebaseUser; FirebaseAuth never hands one out.
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {

    public abstract Uri getPhotoUrl();
}
