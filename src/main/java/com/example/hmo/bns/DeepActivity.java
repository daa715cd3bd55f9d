/*
 * Handles incoming links. It logs a Facebook app event, then asks both the Facebook deferred app
 * link API and Firebase Dynamic Links for a link, and whichever callback reaches deepLinkingWork
 * first decides the outcome. A link's path yields a news id and an optional city id, which go to
 * ReadNewsActivity. No link, a Firebase failure or a Google API connection failure leads to
 * SplashActivity. When no topics are followed yet, loadEditionTask follows the default edition's
 * topics in the background.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

// this class collect all deep linking initially

public class DeepActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Both the Facebook deferred link and the Firebase link callback call deepLinkingWork; this
     * flag lets only the first call act.
     */
    boolean deepLinkHandled = false;

    /**
     * Any Google API connection failure falls back to the splash screen.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep);

        // The SDK is initialised before the event logger and the app link fetch below, which both
        // use it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("DEEPLINK");

        // we check first if the link is from facebook
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        try {
                            // A null result or null target throws here, and the exception is
                            // swallowed. deepLinkHandled then stays false, so the Firebase path
                            // can still act.
                            deepLinkingWork(appLinkData.getTargetUri().toString());
                        } catch (Exception e) {
                        }
                    }
                });

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getActivity().getIntent())
                .addOnSuccessListener(getActivity(), new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        String deepLink = null;
                        // A Firebase dynamic link wins. Otherwise the raw intent data is used, and
                        // with neither, deepLinkingWork opens the splash screen.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink().toString();
                        } else {
                            if(getIntent().getDataString()!=null){
                                deepLink  = getIntent().getDataString();
                            }
                        }
                        deepLinkingWork(deepLink);
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                    }
                });
    }


    /**
     * Synchronized because the Facebook callback and the Firebase listener can arrive on different
     * threads; checking and setting deepLinkHandled must happen together.
     */
    private synchronized void deepLinkingWork(String deepLink) {
        if (!deepLinkHandled) {
            deepLinkHandled = true;
            if (deepLink != null) {

                // With no followed topics, the default edition's topics are followed in the
                // background. The task is not awaited, so reading starts at once.
                if (DBS.getInstance(getActivity()).followedTopics().size() == 0) {
                    new loadEditionTask().execute(new String[0]);
                }

                // we extract id News by deep link
                String cityID = "0";
                // A numeric last segment is the news id, and city stays "0". Otherwise the
                // third-from-last segment is the id and the second-from-last the city. Example:
                // "x/123" gives id 123 and city "0"; "x/123/45/title" gives id 123 and city "45".
                // If both attempts fail, the News keeps the id a new News starts with.
                String[] linkParts = deepLink.split("/");

                News newsToRead = new News();
                try {
                    newsToRead.setId(Integer.parseInt(linkParts[linkParts.length - 1]));
                } catch (Exception e) {
                    try {
                        newsToRead.setId(Integer.parseInt(linkParts[linkParts.length - 3]));
                        // we extract cityID
                        cityID = linkParts[linkParts.length - 2];
                    } catch (Exception e2) {
                    }
                }

                // now we read the news directly
                Intent readMe = new Intent(getApplicationContext(), ReadNewsActivity.class);
                // The News object travels as an intent extra, so News must be Serializable or
                // Parcelable.
                readMe.putExtra("news", newsToRead);
                readMe.putExtra("city", cityID);
                readMe.putExtra("deep", "ok");

                getActivity().startActivity(readMe);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            } else {
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            }
        }
    }
    private class loadEditionTask extends AsyncTask {

        /**
         * Follows every topic of every category returned for the default edition, but only when
         * Tools.appVersion exceeds 10, then calls DAO.updateUserPreferences. Any exception
         * silently stops the remaining steps.
         */
        protected String loadEdition(String... param) {
            try {
                // get topics and follow them
                if (Tools.appVersion(getActivity()) > 10) {

                    for (TopicCat topicCat : DAO.getCatsAndTopics(getActivity(), Tools.defaultLocal(getActivity()))) {
                        for (Topic topic : topicCat.getTopics()) {
                            DBS.getInstance(getActivity()).followTopic(topic);
                        }
                    }
                }

               DAO.updateUserPreferences(getActivity());

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadEdition((String[]) params);
        }


    }
    private Activity getActivity(){
        return this;
    }
}
