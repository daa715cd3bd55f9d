/*
 * Shows news kept on the device in a staggered grid, pulls fresh news into local storage when the
 * user asks, and adds further pages as the list scrolls. onCreateView binds the views and builds
 * the grid and adapter over myDataset. It wires the two download buttons and swipe-to-refresh to a
 * loadingTask that downloads and syncs first, then starts one that only reads local rows. Each
 * loadingTask empties myDataset when it starts, replaces it with its own rows when it ends, and
 * installs a new endless-scroll listener. That listener's loadingMoreTask appends rows fetched
 * with the smallest id loaded so far, and the shared isLoading flag stops a page load from
 * starting while another load runs.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hmo.bns.LocationActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class downloadednews extends Fragment {

    private TextView txtville,lastupdateago;
    private Button changerlaville,btn_download,zonedownload;
    private View error_no_internet;
    private View error_no_local_selected;
    private View error_no_local_relevant_news;
    private View error_no_news;
    private View nosearch;
    private ShimmerFrameLayout loading;
    private RelativeLayout blockchangecity;

    /**
     * type is handed to NewsAdapter only when onCreateView builds the adapter, so init must run
     * before the view is created for the adapter to see it.
     */
    private int type = 0;
    private Source source;

    public static final int minPoints = 20;

    private myStaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;

    private downloadednews getThis(){
        return this;
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button retrayNow;

    public downloadednews() {
    }

    private int mode = 1;

    private void openSelectCityPop(downloadednews fragment) {
        startActivity(new Intent(getActivity(), LocationActivity.class));
    }

    /**
     * Counted up by loadingMoreTask on its background thread for each row it adds, and reset to 0
     * in onCreateView; nothing else in this class reads it.
     */
    private int start = 0;

    // smallest news id loaded so far
    public int lastId() {
        // 0 means no id yet, so the first row's id is always taken: ids 50, 42, 47 give 50, then
        // 42, which stays. An empty list returns 0, and a row whose id read throws is skipped.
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
     * Passed to NewsAdapter, and every change to it in the tasks' UI-thread callbacks is followed
     * by notifyDataSetChanged; lastId() also reads it from background threads.
     */
    private ArrayList<News> myDataset = new ArrayList<>();
    private String search = "";
    /**
     * True from a task's onPreExecute to its onPostExecute; the scroll listener checks it so that
     * no page load starts while any load is running.
     */
    private Boolean isLoading = false;

    private SharedPreferences preferences;
    /**
     * Time of the last download request in seconds since the epoch, read from the preference key
     * mdate, with 0 when nothing was ever saved.
     */
    private Long mdate;

    /**
     * Starts a loadingTask that downloads and syncs before reading; if starting it throws, the
     * exception is printed and ignored.
     */
    private void refreshsyncnews(){
        try {
            new loadingTask(true).execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously on the calling thread; the field is updated too so it matches
     * the stored value.
     */
    private void saveLastDownloadTime(Long mdate){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("mdate", mdate);
        editor.commit();
        this.mdate = mdate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    /**
     * Stores the filters, then runs a load that downloads and syncs first, like the download
     * buttons but without saving a new time.
     */
    public void refresh(String search, int type, Source source){
        this.search = search;
        this.type = type;
        this.source = source;

        new loadingTask(true).execute();
    }

    /**
     * Width in dp divided by 320, at least 1: 1080 px at density 2.625 is about 411 dp and gives 1
     * column, 1600 px at density 2 is 800 dp and gives 2. Any exception, such as from a detached
     * fragment with no activity, gives 1.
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
        View v = inflater.inflate(R.layout.fragment_downloaded_news, container, false);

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
        zonedownload = (Button) v.findViewById(R.id.zonedownload);
        btn_download = (Button) v.findViewById(R.id.btn_download);
        lastupdateago = (TextView) v.findViewById(R.id.lastupdateago);



        try {
            // The column count is taken once, when the view is built.
            mLayoutManager = new myStaggeredGridLayoutManager(getColumnsCount(), LinearLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new NewsAdapter(myDataset, getActivity(), mode, this.type);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(null);
        } catch (Exception e) {
        }

        mLayoutManager.setAutoMeasureEnabled(true);


        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With nothing saved, 0 is passed to TimeUtils.ago as it is.
        mdate = preferences.getLong("mdate", 0);



        zonedownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshsyncnews();
                // The saved time is the moment of the click, before the task has downloaded
                // anything, and it is saved even if that download later fails.
                Long mdate = System.currentTimeMillis()/ 1000L;
                saveLastDownloadTime(mdate);
                lastupdateago.setText(TimeUtils.ago(mdate, getActivity(), false));

            }
        });

        lastupdateago.setText(TimeUtils.ago(mdate, getActivity(), false));

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshsyncnews();
                Long mdate = System.currentTimeMillis()/ 1000L;
                saveLastDownloadTime(mdate);
                lastupdateago.setText(TimeUtils.ago(mdate, getActivity(), false));

            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh also downloads and syncs, but leaves the saved time and the ago
                // text unchanged.
                refreshsyncnews();
            }
        });

        // The first load reads only what is already stored locally; nothing is downloaded until a
        // button or a swipe asks for it.
        new loadingTask(false).execute();

        return v;
    }


    /**
     * refresh decides whether to download and sync before the local rows are read.
     */
    private class loadingTask extends AsyncTask<String, String, String> {

        private boolean error = false;
        private Boolean refresh = false;
        // this load's rows, put into myDataset on the UI thread when it ends
        private ArrayList<News> loaded = new ArrayList<>();

        public loadingTask(boolean refresh){
            this.refresh = refresh;
        }

        @Override
        protected String doInBackground(String... params) {
            if (refresh){
                try {
                    // A failed download or sync is only printed; the local read below still runs,
                    // so stored rows are shown and error stays false.
                    ArrayList<News> rs = DAO.downloadNews(getActivity());
                    DBS.syncNews(rs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // onPreExecute has already emptied myDataset, so lastId() here is normally 0;
                // error is set only when this read throws.
                for (News n : News.getSyncNews(getActivity(), lastId(), 0)) {
                    loaded.add(n);
                }
            } catch (Exception e) {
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

            try {
                // An empty result replaces the list area with error_no_news; the next onPreExecute
                // hides that view and shows the list area again.
                if (myDataset.size() == 0) {
                    error_no_news.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }


            // One paging listener at a time, each with fresh paging state.
            mRecyclerView.clearOnScrollListeners();
            // onLoadMore does nothing while isLoading is true, so scroll events during a running
            // load start no extra page.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    if(!isLoading) {
                        new loadingMoreTask().execute();
                    }
                }
            });

            loading.setVisibility(View.GONE);
            loading.stopShimmerAnimation();
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }

        @Override
        protected void onPreExecute() {

            try {
                isLoading = true;
                mSwipeRefreshLayout.setRefreshing(true);
                error_no_news.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.startShimmerAnimation();
            } catch (Exception e) {
            }

            try {
                // Cleared on the UI thread; onPostExecute puts in this load's rows.
                myDataset.clear();
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }


    public boolean custom = false;


    /**
     * A null search is turned into an empty string so the stored value is never null.
     */
    public void init(int type, Source source, String search, boolean custom, boolean parallax) {
        this.type = type;
        this.source = source;
        this.search = search;
        this.custom = custom;
        if (this.search == null) {
            this.search = "";
        }
        this.parallax = parallax;
    }

    boolean singleResult = false;
    boolean parallax = false;


    /**
     * Appends the next page to myDataset and never clears or replaces the rows already shown.
     */
    private class loadingMoreTask extends AsyncTask<String, String, String> {

        // this page's rows, appended to myDataset on the UI thread when it ends
        private ArrayList<News> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            try {
                // lastId() is read here on the background thread; any exception is swallowed, so a
                // failed page simply adds no rows.
                for (News n : News.getSyncNews(getActivity(), lastId(), 0)) {

                    loaded.add(n);
                    start++;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            myDataset.addAll(loaded);
            try {
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            isLoading = false;
        }

        @Override
        protected void onPreExecute() {
            // Set before the background work, so further scroll events start nothing until
            // onPostExecute clears it.
            isLoading = true;
        }
    }
}
