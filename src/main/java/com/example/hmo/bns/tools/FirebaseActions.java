package com.example.hmo.bns.tools;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events, one method per event.
 */
public class FirebaseActions {

    /**
     * Logs a "view_item" event whose "item_name" is the given name, e.g. "Open Settings".
     */
    public static void VIEW_ITEM(Context context, String name) {
        Bundle params = new Bundle();
        params.putString("item_name", name);
        FirebaseAnalytics.getInstance(context).logEvent("view_item", params);
    }
}
