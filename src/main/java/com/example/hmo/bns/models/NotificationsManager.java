package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.Tools;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * Gatekeeper for incoming push data, with throttling state kept in default SharedPreferences.
 */
public class NotificationsManager {

    /**
     * A missing or non-numeric "type" throws from here to the caller; the remaining checks
     * short-circuit left to right.
     */
    public static boolean canGetThisNotification(Context c, Map<String, String> data) {

        // Verifying that the type of notification is available for the user
        boolean userOk = Setting.checkSetting(Integer.parseInt(data.get("type")), c, true);

        // Mode vacance
        boolean vacanceOk = Setting.checkSetting(6, c, false);
            // The holiday setting is read as off by default; when it is on, every notification is
            // refused.
            vacanceOk = !vacanceOk;

        return userOk && vacanceOk && isTimeOkayHours(c) && canHeJustGetAnotherNotif(c, data) && doesHeAllowThisTopicAndSourceAndLocal(c, data);
    }

    /**
     * Any missing or non-numeric field makes this return false, blocking the notification.
     */
    public static boolean canHeJustGetAnotherNotif(Context c, Map<String, String> data) {
        try {

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c); // SP
            final long date = System.currentTimeMillis()/1000; // current date

            // Infos in firebase
            int minForBreaking = p.getInt("minTimeForBreaking", 30)*60;         // X mins >> s
            int minForRegular = p.getInt("minTimeForRegular", 90)*60;           // X mins >> s

            int type = Integer.parseInt(data.get("type"));
            int lastDate = p.getInt("lastNotifTime", 0);                        // Last notification date
            int lastSource = p.getInt("lastNotifSource", 0);                    // Last source of notifs
            boolean isLastNotifBreaking = p.getBoolean("isLastNotifBreaking", false); // Is the last notif breaking

            // Type 101 is the one saveNewNotification records as breaking.
            if(type == 101) {
                // Is this the same source that manage breaking news actually
                if(lastSource == Integer.parseInt(data.get("sourceid"))) {
                    return true;
                }

                // A breaking notif always goes through after a non-breaking one
                if(!isLastNotifBreaking) {
                        return true;
                }
            } else {
                // Non-breaking notifications use the regular gap instead.
                minForBreaking = minForRegular;
            }

            // Default regular gap is 90 min = 5400 s; with the last notification at 1000 s, one is
            // allowed only once now exceeds 6400 s.
            final long timeFromMinLastNotif = date - (lastDate + minForBreaking); // X min

            if(timeFromMinLastNotif > 0) { // Les X min sont passées depuis la dernière notif
                return true;
            }

            return false;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Requires a followed topic, a non-banned source, and either no local restriction or a match
     * with the user's known city.
     */
    public static boolean doesHeAllowThisTopicAndSourceAndLocal(Context c, Map<String, String> data) {

        try {
            int topicnews = Integer.parseInt(data.get("topicnews"));
            int localcity = Integer.parseInt(data.get("localcity"));
            int onlylocal = Integer.parseInt(data.get("onlylocal"));
            int sourceid = Integer.parseInt(data.get("sourceid"));
            int userlocalid;
            try {
                userlocalid = Tools.getUserLocalCity(c).getId();
            } catch (Exception e) {
                // With no known city, local-only notifications never pass, because userlocalid
                // must be above 0.
                userlocalid = 0;
            }

            if(Topic.isFollowing(c, topicnews)) {
                if(!Source.isSourceBanned(c, sourceid)) {
                    if(localcity == 0 || onlylocal == 0 || (onlylocal == 1 && localcity == userlocalid && userlocalid > 0)) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            // Missing or malformed fields let the notification through.
            return true;
        }

        return false;
    }

    /**
     * Hours are inclusive at both ends; defaults 7 and 23 allow 07:00 to 23:59.
     */
    public static boolean isTimeOkayHours(Context c) {
        try {

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c); // SP

            // Infos in firebase
            int minimumh = p.getInt("minSleepingTime", 7); // 7h du matin = debut de la journée (avant non)
            int maximumh = p.getInt("maxSleepingTime", 23); // 11h du soir = fin de la journée (après non)

            DateTime thisDay = new DateTime();

            if(minimumh < maximumh) {
                if(thisDay.getHourOfDay() >= minimumh && thisDay.getHourOfDay() <= maximumh) { // si l'heure actuelle est comprise dans le min et le max
                    return true;
                }
            } else {        // La plage passe minuit
                if(thisDay.getHourOfDay() >= minimumh) {
                    return true;
                } else if(thisDay.getHourOfDay() <= maximumh) {
                    return true;
                }
            }

            return false;
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Records the throttle state read by canHeJustGetAnotherNotif; a parse failure happens before
     * commit, so nothing is saved.
     */
    public static void saveNewNotification(Context c, Map<String, String> data) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c); // SP
            final int date = (int) (System.currentTimeMillis()/1000); // current date

            SharedPreferences.Editor edit = p.edit();
            edit.putInt("lastNotifTime", date); // saving that date
            edit.putInt("lastNotifSource", Integer.parseInt(data.get("sourceid"))); // saving the source of this notif
            edit.putBoolean("isLastNotifBreaking", Integer.parseInt(data.get("type")) == 101); // saving if it is breaking or not
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Any missing or non-numeric remote value aborts the whole batch before commit, leaving
     * earlier values or defaults in place.
     */
    public static void updateFirebaseForNotification(Context c) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c); // SP
            SharedPreferences.Editor edit = p.edit();
            edit.putInt("minSleepingTime", Integer.parseInt(FirebaseValues.getValue("minSleepingTime", c)));
            edit.putInt("maxSleepingTime", Integer.parseInt(FirebaseValues.getValue("maxSleepingTime", c)));
            edit.putInt("minTimeForBreaking", Integer.parseInt(FirebaseValues.getValue("minTimeForBreaking", c)));
            edit.putInt("minTimeForRegular", Integer.parseInt(FirebaseValues.getValue("minTimeForRegular", c)));
            edit.commit();
        } catch (Exception ex) {
        }
    }
}
