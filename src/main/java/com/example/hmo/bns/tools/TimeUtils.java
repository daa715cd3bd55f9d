package com.example.hmo.bns.tools;

import android.content.Context;

import com.example.hmo.bns.R;

/**
 * Relative time labels.
 */
public class TimeUtils {

    /**
     * time is in seconds since the epoch, as the server and the app store it. The short form
     * ("5m", "3h", "2d") is for tight rows such as comments; the long form reads "5 min ago". Under
     * a minute, and for times in the future, it reads "just now" ("now").
     */
    public static String ago(long time, Context context, boolean shortFormat) {
        long diff = System.currentTimeMillis() / 1000L - time;

        if (diff < 60) {
            return context.getString(shortFormat ? R.string.time_just_now_short : R.string.time_just_now);
        }
        if (diff < 60 * 60) {
            return context.getString(shortFormat ? R.string.time_minutes_short : R.string.time_minutes_ago, diff / 60);
        }
        if (diff < 24 * 60 * 60) {
            return context.getString(shortFormat ? R.string.time_hours_short : R.string.time_hours_ago, diff / (60 * 60));
        }
        return context.getString(shortFormat ? R.string.time_days_short : R.string.time_days_ago, diff / (24 * 60 * 60));
    }
}
