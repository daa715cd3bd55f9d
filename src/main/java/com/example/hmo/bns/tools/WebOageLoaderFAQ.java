/*
 * Activity that loads faq.html from the server root into a WebView with JavaScript on, keeps
 * followed links in that WebView, and makes the toolbar's navigation icon act as back.
 */
package com.example.hmo.bns.tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;

/**
 * Shows the FAQ page of the app's server in a WebView.
 */
public class WebOageLoaderFAQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.faq_title));
        // Edition 3 gets the left-arrow icon; every other edition gets the back arrow.
        toolbar.setNavigationIcon(Tools.defaultEdition(this) == 3 ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        WebView faqWebView = findViewById(R.id.faqWebView);
        // MyWebViewClient loads each followed URL into this same view.
        faqWebView.setWebViewClient(new MyWebViewClient());
        faqWebView.getSettings().setJavaScriptEnabled(true);
        // The page name is appended directly to DAO.root, so the full address depends on how root
        // ends.
        faqWebView.loadUrl(DAO.root + "faq.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home and is handled as back; every
        // other item returns false, so default handling continues.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
