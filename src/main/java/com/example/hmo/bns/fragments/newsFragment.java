/*
 * Shows a two-column staggered grid of news for the category and promo flag given to init, with a
 * separate view for each empty or error case and an optional promo banner. onCreateView binds the
 * views and builds the adapter over myDataset. It wires retry and swipe to refreshAll and the city
 * buttons to LocationActivity, then starts a loadingTask. Each loadingTask resets the list and
 * views in onPreExecute and fetches one batch with News.getNewsList in the background. Its
 * onPostExecute replaces the list with that batch and chooses which message or the list to show.
 * Any refresh saves the promo as dismissed in default shared preferences, and the banner shows
 * only while promo is 1 and that saved flag is still 0.
 */
package com.example.hmo.bns.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.LocationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class newsFragment extends Fragment {

    private TextView txtville;
    private Button changerlaville;
    private View error_no_internet;
    private View error_no_local_selected;
    private View error_no_local_relevant_news;
    private View error_no_news;
    private View nosearch;
    private ShimmerFrameLayout loading;
    private RelativeLayout blockchangecity;

    /**
     * Promo banner, made visible by a load only when init passed promo 1 and the saved
     * promospecial is still 0.
     */
    private RelativeLayout blockspecialpromo;
    private ImageButton closepromo;

    private int type = 0;
    /**
     * Category id from init, passed to News.getNewsList; it stays 0 if init was never called.
     */
    private int idcat;
    private int promo;

    private Source source;

    public static final int minPoints = 20;

    private myStaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;

    private newsFragment getThis(){
        return this;
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button retrayNow;

    public newsFragment() {
    }

    private int mode = 1;

    private void openSelectCityPop(newsFragment fragment) {
        startActivity(new Intent(getActivity(), LocationActivity.class));
    }

    /**
     * Offset passed to News.getNewsList. refresh, refreshAll and onCreateView each set it to 0
     * before starting a load, and each load's onPostExecute stores its own row count here.
     */
    private int start = 0;

    // smallest news id loaded so far
    public int lastId() {
        // 0 means no id yet: ids 30, 12, 18 give 30, then 12, which stays. An empty list gives 0,
        // and a row whose id read throws is skipped.
        int last = 0;

        for (News n : myDataset) {
            try {
                if (last > n.getId() || last == 0) {
                    last = n.getId();
                }
            } catch (Exception e) {
            }
        }

        return last;
    }

    /**
     * Passed to NewsAdapter; each change made here is followed by notifyDataSetChanged.
     */
    private ArrayList<News> myDataset = new ArrayList<>();
    public String search = "";
    private Boolean isLoading = false;


    private SharedPreferences preferences;
    /**
     * Saved dismissal flag, read again in every loadingTask's onPreExecute; it becomes 1 once
     * updatespecialpromo has run.
     */
    private int promospecial;

    /**
     * Hides the banner and saves promospecial as 1 with a synchronous commit. The saved value
     * persists, so after any refresh, refreshAll or close tap the banner stays hidden in every
     * later load, including loads in views created later.
     */
    private void updatespecialpromo(){
        blockspecialpromo.setVisibility(View.GONE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("promospecial", 1);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    /**
     * Dismisses the promo, stores the new filters, resets the offset and reloads. Unlike
     * refreshAll it does not clear the adapter's banners; the list is still emptied, by
     * onPreExecute.
     */
    public void refresh(String search, int type, Source source) {
        updatespecialpromo();
        this.search = search;
        this.type = type;
        this.source = source;
        start = 0;

        new loadingTask().execute();
    }

    /**
     * Width in dp divided by 320, at least 1, or 1 on any exception; for example 800 dp gives 2
     * columns.
     */
    private int getColumnsCount() {
        try {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            float density = getResources().getDisplayMetrics().density;
            float dpWidth = displaymetrics.widthPixels / density;

            return Math.max((int) (dpWidth / 320), 1);

        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_news_list, container, false);

        start = 0;

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        retrayNow = (Button) v.findViewById(R.id.retrayNow);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.newsListRecyclerView);
        error_no_internet = v.findViewById(R.id.error_no_internet);
        error_no_local_selected = v.findViewById(R.id.error_no_local_selected);
        error_no_local_relevant_news = v.findViewById(R.id.error_no_local_relevant_news);
        error_no_news = v.findViewById(R.id.error_no_news);
        nosearch = v.findViewById(R.id.nosearch);
        loading = (ShimmerFrameLayout) v.findViewById(R.id.loading);
        blockchangecity = (RelativeLayout) v.findViewById(R.id.blockchangcity);

        txtville = (TextView) v.findViewById(R.id.txtville);
        changerlaville = (Button) v.findViewById(R.id.changerlaville);

        blockspecialpromo = (RelativeLayout) v.findViewById(R.id.blockspecialpromo);
        closepromo = (ImageButton) v.findViewById(R.id.closepromo);

        try {
            // The grid has 2 columns here whatever the screen width.
            mLayoutManager = new myStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new NewsAdapter(myDataset, getActivity(), mode, this.type);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(null);
        } catch (Exception e) {
        }

        mLayoutManager.setAutoMeasureEnabled(true);

        retrayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry and swipe both go through refreshAll, so both also dismiss the promo.
                refreshAll();
            }
        });

        changerlaville.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectCityPop(getThis());
            }
        });
        blockchangecity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectCityPop(getThis());
            }
        });

        // promo comes from init(). The execute() at the end of this method runs onPreExecute
        // straight away on this thread. That sets the banner visibility again from promo and the
        // saved promospecial value.
        if (promo==1){
            if (promospecial==0){
                blockspecialpromo.setVisibility(View.VISIBLE);
            }else {
                blockspecialpromo.setVisibility(View.GONE);
            }
            blockspecialpromo.setVisibility(View.VISIBLE);
        }else {
            blockspecialpromo.setVisibility(View.GONE);
        }
        closepromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatespecialpromo();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });

        v.findViewById(R.id.selectYourCityOpenPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectCityPop(getThis());
            }
        });

        new loadingTask().execute();

        return v;
    }

    public void refreshAll() {
        updatespecialpromo();
        Log.d("###", "promospecial: " + promospecial);
        myDataset.clear();
        // The adapter's banners are cleared as well as the rows, so the reload starts with
        // neither.
        mAdapter.banners.clear();
        mAdapter.notifyDataSetChanged();
        // The offset goes back to 0 so the new load asks from the start.
        start = 0;
        new loadingTask().execute();
    }


    private class loadingTask extends AsyncTask<String, String, String> {

        private boolean error = false;
        private int loadedCount = 0;
        // this load's rows, put into myDataset on the UI thread when it ends
        private ArrayList<News> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                // The category goes first: DAO sends that argument as idcat. start is the offset
                // counted since the last reset.
                for (News n : News.getNewsList(getContext(), idcat, lastId(), type, start, source, search, custom)) {
                    loaded.add(n);
                    loadedCount++;
                }
            } catch (Exception e) {
                // error is set only when the fetch throws; an empty result without an exception
                // leaves it false.
                error = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // An earlier load that ends after a later one started is replaced, not added to.
            myDataset.clear();
            myDataset.addAll(loaded);
            // start now holds this batch's size: 20 rows give 20. The next refresh or refreshAll
            // sets it back to 0.
            start = loadedCount;

            // Any exception in this block is swallowed, leaving the views as onPreExecute set
            // them.
            try {

                // The city bar is hidden first and shown again only for a non-empty list with type
                // -9.
                blockchangecity.setVisibility(View.GONE);

                // Checked first: with type -9 and no saved local city this message wins even over
                // a non-empty list. The list stays hidden, as onPreExecute left it.
                if (type == -9 && Tools.getUserLocalCity(getActivity()) == null) {
                    error_no_local_selected.setVisibility(View.VISIBLE);
                } else if (myDataset.size() == 0 && !search.isEmpty()) {
                    nosearch.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else if (myDataset.size() == 0 || (myDataset.size() == 1 && singleResult)) {
                    // The cause is picked in order: a fetch that threw, then type -9 with a saved
                    // city, then anything else. For example, type -9 with a city set, 0 rows and
                    // no exception shows error_no_local_relevant_news and leaves the banner as it
                    // was.
                    if (error) {
                        error_no_internet.setVisibility(View.VISIBLE);
                        blockspecialpromo.setVisibility(View.GONE);
                    } else if (type == -9 && Tools.getUserLocalCity(getActivity()) != null) {
                        error_no_local_relevant_news.setVisibility(View.VISIBLE);
                    } else {
                        error_no_news.setVisibility(View.VISIBLE);
                        blockspecialpromo.setVisibility(View.GONE);
                    }

                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    error_no_internet.setVisibility(View.GONE);
                    error_no_news.setVisibility(View.GONE);
                    nosearch.setVisibility(View.GONE);
                    error_no_local_relevant_news.setVisibility(View.GONE);
                    error_no_local_selected.setVisibility(View.GONE);

                    mRecyclerView.setVisibility(View.VISIBLE);

                    if (type == -9) {
                        blockchangecity.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
            }

            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();

            } catch (Exception e) {
            }

            // Every finished load is reported with its type, whatever view was chosen above.
            Tools.AnalyticsTrack("News List, " + type, getActivity());
            loading.setVisibility(View.GONE);
            loading.stopShimmerAnimation();
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;

        }

        @Override
        protected void onPreExecute() {

            // The flag is read again on each load, so a dismissal saved by refresh or refreshAll
            // just before execute hides the banner at once.
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            promospecial = preferences.getInt("promospecial", 0);

            isLoading = true;

            if (promo==1 && promospecial==0){
                blockspecialpromo.setVisibility(View.VISIBLE);
            }else {
                blockspecialpromo.setVisibility(View.GONE);
            }

            try {
                // Cleared on the UI thread; onPostExecute puts in this load's rows.
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
                loading.setVisibility(View.VISIBLE);
                loading.startShimmerAnimation();
                error_no_internet.setVisibility(View.GONE);
                error_no_news.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                // The list and every message view stay hidden until onPostExecute chooses which to
                // show.
                mRecyclerView.setVisibility(View.GONE);
                error_no_local_selected.setVisibility(View.GONE);
                error_no_local_relevant_news.setVisibility(View.GONE);
                blockchangecity.setVisibility(View.GONE);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean custom = false;


    /**
     * Must run before the view is created, since onCreateView reads promo and the first load reads
     * idcat.
     */
    public void init(int id, int promo) {
        this.idcat = id;
        this.promo = promo;

    }

    boolean singleResult = false;
    boolean parallax = false;

}
