/*
 * Loads the available themes, follows the first theme's topics by default and shows the themes in
 * a list, or skips to the dashboard when none arrive. onCreate starts loadingTask, which shows a
 * loading view and then fetches themes through DAO off the main thread. In the background it also
 * follows the first theme's topics and syncs preferences. Back on the UI thread it either binds
 * the list to ThemeAdapter or calls StartGoToTopics.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ScrollView;

import com.example.hmo.bns.adapters.ThemeAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Theme;

import java.util.ArrayList;

/**
 *  this will be used to either choose the Theme or skip it
 */
public class ThemesActivity extends AppCompatActivity {


    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ThemeAdapter mAdapter;
    private View loading;
    private ScrollView mscroll;
    private Context context;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask runs the latter only after the
     * former finishes, so the list is complete when read.
     */
    private ArrayList<Theme> myDataset = new ArrayList<>();


    private Context getActivity() {
        return ThemesActivity.this;
    }

    /**
     * Opens the dashboard and finishes this screen; the View argument is not read, so
     * onPostExecute passes null.
     */
    public void StartGoToTopics(View view) {
        startActivity(new Intent(ThemesActivity.this, DashboardActivity.class));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_themes);

        // init
        loading = findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.topicsListRecyclerView);
        mscroll = (ScrollView) findViewById(R.id.scroll);
        // Keeps the scroll bar visible instead of fading it out.
        mscroll.setScrollbarFadingEnabled(false);

        // start loading themes
        context = ThemesActivity.this;
        // context is set just before this because doInBackground uses it.
        new loadingTask().execute();

    }


    private class loadingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                // If getThemes returns an empty list, get(0) throws, so no topics are followed and
                // preferences are not synced; onPostExecute then sees size 0.
                myDataset.addAll(DAO.getThemes(getActivity()));
                // select all topics in data from the frist theme
                Theme.followTopicsFromTheme(myDataset.get(0).getTopics(), context);
                DAO.updateUserPreferences(context);
            } catch (Exception e) {
                // onPostExecute goes on to the dashboard when no theme came
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (myDataset.size() > 0) {
                // specify an adapter
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new ThemeAdapter(myDataset, context);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // go to home
                StartGoToTopics(null);
            }


            // Hidden in both branches, after the list is bound or the dashboard is started.
            loading.setVisibility(View.GONE);
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            loading.setVisibility(View.VISIBLE);
        }
    }
}
