/*
 * Shows the web page named by the launching Intent inside an in-app WebView, with a domain label,
 * a one-time explanatory bubble over a dimming overlay, a load progress bar and an optional banner
 * ad. onCreate reads the "url", "sharingmessage" and "news" extras into fields that later handlers
 * use: the browser button reopens pagelink externally and then closes the screen, and shareNewsWPL
 * sends sharingmessage through a share chooser. Links tapped inside the page keep loading in the
 * same WebView. Most steps sit in catch blocks that swallow exceptions, so a failure leaves the
 * screen partly set up rather than crashing it.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class WebPageLoader extends AppCompatActivity {

    private ImageButton icback, gobrowse;
    private Button okiunderstand;
    private LinearLayout bannerFrame, blockrectangle;
    private TextView urllink;
    private String pagelink, sharingmessage;
    private News news;
    /**
     * Set after the first share so the share is recorded through DAO and Learner only once per
     * activity instance, however often the chooser is opened.
     */
    private boolean shared = false;
    private View bgoverlay;

    private Context getActivity() {
        return this;
    }

    /**
     * Calls the superclass directly because onBackPressed below delegates here; calling
     * this.onBackPressed instead would recurse without end.
     */
    private void goBack() {
        super.onBackPressed();
    }

    private void hideBubbleMessage() {
        blockrectangle.setVisibility(View.GONE);
        bgoverlay.setVisibility(View.GONE);
    }

    /**
     * Public with a View parameter so it can serve as a click handler; it hides the bubble the
     * same way the confirm button does.
     */
    public void bgoverlayClick(View v) {
        hideBubbleMessage();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView; otherwise Android throws,
            // the outer catch swallows it and none of the setup below runs.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            setContentView(R.layout.activity_web_page_loader);

            WebView myWebView = findViewById(R.id.webview);
            urllink = findViewById(R.id.urllink);
            icback = findViewById(R.id.icback);
            gobrowse = findViewById(R.id.gobrowse);
            okiunderstand = findViewById(R.id.okiunderstand);
            blockrectangle = findViewById(R.id.blockrectangle);
            bgoverlay = findViewById(R.id.bgoverlay);

            Intent intent = getIntent();
            pagelink = intent.getStringExtra("url");
            sharingmessage = intent.getStringExtra("sharingmessage");

            // A missing extra yields null without throwing, so news stays null then; only a thrown
            // exception, such as a failing cast, substitutes an empty News.
            try {
                news = (News) intent.getSerializableExtra("news");
            } catch (Exception e) {
                news = new News();
            }

            // Only the domain of pagelink is shown, not the full address.
            urllink.setText(Tools.getDomainName(pagelink));

            icback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });

            gobrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing handler or bad URI is ignored, and goBack still runs, so the
                    // screen closes whether or not the external open succeeded.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pagelink));
                        startActivity(i);
                    } catch (Exception ignored) {
                    }
                    goBack();
                }
            });

            // The bubble and overlay start visible only when Tools reports the "webpageloader"
            // message as not yet displayed; either the confirm button or an overlay tap hides
            // both.
            if (!Tools.bubbleMessageDisplayed(this, "webpageloader")) {
                blockrectangle.setVisibility(View.VISIBLE);
                bgoverlay.setVisibility(View.VISIBLE);
            }

            okiunderstand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBubbleMessage();
                }
            });


            progressBar = findViewById(R.id.progressBar);
            progressBar.setMax(100);

            myWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }

                }
            });

            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.setVerticalScrollBarEnabled(false);
            // Together with the wide viewport, overview mode zooms out so the page's full width
            // fits the screen.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            myWebView.loadUrl(pagelink);

            progressBar.setProgress(0);

            bannerFrame = findViewById(R.id.bannerFrame);
            // The banner frame stays hidden until onAdLoaded fires, so a failed ad request leaves
            // no empty strip.
            bannerFrame.setVisibility(View.GONE);

            if (Tools.showAds(this)) {
                // Admob
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                // The ad unit id comes from FirebaseValues, looked up by the key Tools gives for
                // this screen.
                mAdView.setAdUnitId(FirebaseValues.getValue(Tools.WebPageLoader_banner(this), this));
                AdRequest adRequest = new AdRequest.Builder().build();
                if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                    mAdView.loadAd(adRequest);
                }
                bannerFrame.removeAllViews();
                bannerFrame.addView(mAdView);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        bannerFrame.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false reports the item as unhandled, leaving it to default processing.
        return false;
    }

    public void shareNewsWPL(View view) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject sits in its own try so a null news still lets the share go ahead with
            // the text alone.
            try {
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, news.getTitle());
            } catch (Exception ignored) {
            }
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingmessage);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_news)));
            if (!shared) {
                DAO.partageNews(news.getId());
                Learner.engage(getActivity(), news, 3);
                shared = true;
            }
        } catch (Exception ignored) {
        }
    }

}
