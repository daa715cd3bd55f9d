/*
 * Prepares app settings and first-run data, then hands off to DashboardActivity. onCreate applies
 * night mode and language, initializes the Facebook SDK and logs an open event. When the local
 * database has no followed topics it runs loadEditionTask, which follows default topics and syncs
 * preferences in the background before opening the dashboard. Otherwise it syncs preferences and
 * opens the dashboard at once. Notification tokens are refreshed in both cases.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NotificationsManager;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Splash activity loads the required data
 * and then opens the dashboard.
 */
public class SplashActivity extends AppCompatActivity {


    private Context getActivity() {
        return SplashActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // nightmode
        Setting.nightModeManager(SplashActivity.this);

        // Language setup
        Tools.setLangue(this);

        // Facebook sdk init
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("OPEN APP");

        // Analytics
        Tools.AnalyticsTrack("OPEN APP", SplashActivity.this);


        // if the user follows no topics yet, load the default ones first,
        // otherwise run the dash

        if (DBS.getInstance(getActivity()).followedTopics().size() == 0) {
            new loadEditionTask().execute();
        } else {
            // load data from server in background
            DAO.updateUserPreferences(SplashActivity.this);
            // finish only schedules the close, so the notification update below still runs on this
            // path.
            goToDashboard();
        }

        // update tokens for notification
        NotificationsManager.updateFirebaseForNotification(getActivity());

    }


    private void goToDashboard() {
        startActivity(new Intent(getActivity(), DashboardActivity.class));
        finish();
    }

    private class loadEditionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {


            // Any failure is swallowed and doInBackground returns null, so onPostExecute always
            // opens the dashboard.
            try {
                // on app versions above 10, follow all topics of the default locale
                if (Tools.appVersion(getActivity()) > 10) {

                    // Each topic of each category for the default locale is followed in the local
                    // database before preferences are sent.
                    List<TopicCat> categories = DAO.getCatsAndTopics(getActivity(), Tools.defaultLocal(getActivity()));
                    for (TopicCat cat : categories) {
                        for (Topic topic : cat.getTopics()) {
                            DBS.getInstance(getActivity()).followTopic(topic);
                        }
                    }

                }

                int defaultEdition = Tools.defaultEdition(getActivity());

                // Runs after the follows above, so the sync happens once those topics are stored.
                DAO.updateUserPreferences(getActivity());

                // Obtain the FirebaseAnalytics instance.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                // Records the default edition as a Firebase Analytics user property.
                firebaseAnalytics.setUserProperty("app_edition", String.valueOf(defaultEdition));
            } catch (Exception e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground, whatever it did.
            goToDashboard();
        }
    }


}
