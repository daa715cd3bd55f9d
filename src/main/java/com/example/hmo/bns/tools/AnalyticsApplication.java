package com.example.hmo.bns.tools;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application object, kept in a static field so screen views can be tracked from anywhere.
 */
public class AnalyticsApplication extends Application {

    private static AnalyticsApplication mInstance;

    /**
     * Null until the application has been created.
     */
    public static synchronized AnalyticsApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Logs a "screen_view" event whose "screen_name" is the given name.
     */
    public void trackScreenView(String screen) {
        Bundle params = new Bundle();
        params.putString("screen_name", screen);
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", params);
    }
}
