package com.example.hmo.bns;

/**
 * LocationActivity imports android.Manifest by name, so its permission checks do not use this
 * class.
 */
public final class Manifest {
    public static final class permission {
        /** Permission to receive remote notifications from Google Play Services
         */
        public static final String C2D_MESSAGE = "ma.safe.shopping.permission.C2D_MESSAGE";
    }
}
