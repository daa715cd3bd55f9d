/*
 * Runs the main screen: a toolbar with search and a notification bell, a drawer whose header shows
 * either the signed-in user or a sign-in block, and a ViewPager of eight newsFragment tabs. The
 * drawer selects tabs by fixed position, so drawer order and the order tabs are added must stay in
 * step. A launch counter read from default SharedPreferences in onCreate decides whether the first
 * back press shows a review pop or the press-twice-to-leave toast. An AsyncTask refreshes the
 * badge through the shared notifCount field, and getNextAds keeps one preloaded native ad for
 * callers.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.askBatterySaving;
import com.example.hmo.bns.pops.askDataMobile;
import com.example.hmo.bns.pops.askDisableSavingMode;
import com.example.hmo.bns.pops.contactUs;
import com.example.hmo.bns.pops.notificationsPop;
import com.example.hmo.bns.pops.popfirsttime;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.CustomFontTabLayout;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.WebOageLoaderFAQ;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private SharedPreferences preferences;
    /**
     * Launch counter from the "onemin" preference, raised by one in memory in each onCreate unless
     * it equals 5. While it is below 5, the next back press shows the review pop.
     */
    private int onemin;
    private CustomFontTabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView numberOfNotifs;
    // time of the last back press, in seconds
    private Long lastBackPress = Long.valueOf(0);
    /**
     * Badge count shared with notificationsNumberTask. Its background step fetches the count when
     * this is 0 and resets it to 0 otherwise, so back-to-back runs alternate between loading and
     * clearing the badge.
     */
    int notifCount = 0;
    /**
     * Holds one preloaded native ad, either a NativeAppInstallAd or a NativeContentAd, so readers
     * must check its type. It is null while no ad is ready.
     */
    private Object nextAds;
    private RelativeLayout blocksigned;
    private LinearLayout blocksignin;
    private User me;
    ImageView userPhoto;
    private TextView username, email;
    private Boolean popOpened = false;
    private int indice = 0;
    private int hasLocal = 0;
    /**
     * True while an AdLoader request is in flight, so loadNextAds never starts a second request.
     * Every callback, including failure, sets it back to false.
     */
    private boolean nextAdsLoading = false;

    View loadingView;

    private int popfirsttime = 0;

    /**
     * Takes a View so it can serve as a click handler declared in a layout. Any exception while
     * starting the FAQ screen is swallowed.
     */
    public void goToFAQ(View view) {
        try {
            startActivity(new Intent(getActivity(), WebOageLoaderFAQ.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }

    }

    private void initToolbar() {
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the press first. Only with the drawer closed do the launch counter
        // and the double-press timer come into play.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Trace: a fresh install stores 0 and onCreate raises it to 1, so the first back press
            // shows the review pop and stores 10. On later launches onCreate reads 10 and raises
            // it to 11, so back presses go to the toast branch.
            if (onemin < 5) {
                launchSupportUs();
                updateOneMin(10);
            } else {
                Long seconds = Long.valueOf(0);
                try {
                    // Integer division truncates to whole seconds, e.g. 12999 ms gives 12, so the
                    // 5-second window has one-second resolution.
                    seconds = System.currentTimeMillis() / 1000;
                } catch (Exception e) {
                }
                try {

                    // The first press always shows the toast, because lastBackPress starts at 0. A
                    // second press within 5 seconds (difference of 5 or less) sends the user to the
                    // home screen. The activity is not finished and stays in its task.
                    if ((seconds - lastBackPress) > 5) {
                        Toast.makeText(this, getString(R.string.clickagain), Toast.LENGTH_SHORT).show();
                        lastBackPress = seconds;
                    } else {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Marks a pop as open, shows the review steps dialog through the platform fragment manager,
     * and records the display with Tools.askDisplayed. The counter is persisted by the caller, not
     * here.
     */
    private void launchSupportUs() {

        popOpened = true;
        smartAppReviewSteps psv = new smartAppReviewSteps();
        psv.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Tools.setLangue(this);
        if (Tools.supportLocalNews(getActivity())) {
            hasLocal = 1;
        } else {
            hasLocal = 0;
        }
        loadingView = findViewById(R.id.loading);
        // Hidden at start, and hidden again in every onResume.
        loadingView.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Black Friday");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setPadding(0, 0, 0, 0);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // navigation bar
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        if (!Tools.supportLocalNews(getActivity())) {
            try {
                navigationView.getMenu();
            } catch (Exception e) {
            }
        }

        // The user views below are looked up inside the drawer's first header view.
        View header = navigationView.getHeaderView(0);

        blocksigned = (RelativeLayout) header.findViewById(R.id.blocksigned);
        blocksignin = (LinearLayout) header.findViewById(R.id.blocksignin);
        userPhoto = (ImageView) header.findViewById(R.id.userPhoto);
        email = (TextView) header.findViewById(R.id.email);
        username = (TextView) header.findViewById(R.id.username);

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });


        // fill navbar with content
        me = User.getUser(getActivity());
        // A stored user shows the signed-in block with photo, name and email; with none, the
        // sign-in block is shown instead. The visibility changes are wrapped so that a failure
        // there does not stop onCreate.
        if (me != null) {

            try {
                blocksigned.setVisibility(View.VISIBLE);
                blocksignin.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            me.putPhoto(getActivity(), userPhoto, true);
            username.setText(me.getName());
            email.setText(me.getEmail());

            if (me.getPhoto().equals("null") || me.getPhoto().isEmpty()) {
                me.putPhoto(getActivity(), userPhoto, true);
            }

        } else {
            try {
                blocksigned.setVisibility(View.GONE);
                blocksignin.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        viewPager = (ViewPager) findViewById(R.id.container);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        // The adapter is attached before setupWithViewPager so the tab layout can build its tabs
        // from the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (CustomFontTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        // read one min counter
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both counters come from default SharedPreferences. Only onemin is ever written back,
        // through updateOneMin.
        onemin = preferences.getInt("onemin", 0);
        popfirsttime = preferences.getInt("popfirsttime", 0);
        // The increment lives in memory only. A stored 5 stays 5, and any other value goes up by
        // one for this session.
        if (this.onemin != 5) {
            this.onemin = this.onemin + 1;
        }

        // First badge load; notifCount starts at 0, so this run fetches the count.
        new notificationsNumberTask().execute(new String[0]);

        findViewById(R.id.btnnotif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the notifications pop, then reruns the count task. With a nonzero count,
                // this run resets the badge to 0 instead of fetching.
                notificationsPop notificationPop = (notificationsPop) notificationsPop.getInstance();
                notificationPop.show(getFragmentManager(), "");
                new notificationsNumberTask().execute(new String[0]);
            }
        });

        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs contact = new contactUs();
                // Uses the platform fragment manager, like the other pops here, not the support
                // one used for the tabs.
                contact.show(getActivity().getFragmentManager(), "");
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting opens CustomNewsActivity with the query in the "search" extra. Returning
            // false leaves SearchView's default submit handling in place.
            @Override
            public boolean onQueryTextSubmit(String s) {
                Intent searchIntent = new Intent(getActivity(), CustomNewsActivity.class);
                searchIntent.putExtra("search", s);
                getActivity().startActivity(searchIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // send track

        Tools.AnalyticsTrack("Dashboard", getActivity());


        // deep linking to LOCAL
        try {
            // Acts when the launching intent carries "local" set to "ok". A missing extra makes
            // getStringExtra return null, and the resulting exception is swallowed. Position 1 is
            // selected only when local news is supported.
            if (getIntent().getStringExtra("local").equals("ok")) {
                if (Tools.supportLocalNews(getActivity())) {
                    viewPager.setCurrentItem(1);
                }
            }
        } catch (Exception e) {
        }
    }

    private void askDisableSavingMode() {
        popOpened = true;
        askDisableSavingMode psv = new askDisableSavingMode();
        psv.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void askEnableBatterySaving() {
        popOpened = true;
        askBatterySaving psv = new askBatterySaving();
        psv.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void askEnableDataSaving() {
        popOpened = true;
        askDataMobile psv = new askDataMobile();
        psv.show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void launchPopfirsttime() {
        popfirsttime psv = new popfirsttime();
        psv.show(getFragmentManager(), "");
    }

    /**
     * Refreshes the badge in three steps. onPreExecute finds the badge and bell on the UI thread
     * and hides the badge; doInBackground calls loadNotificationCount off the UI thread;
     * onPostExecute hands the result to showNotificationCount. The class is raw-typed, so
     * parameters and result are cast from Object.
     */
    private class notificationsNumberTask extends AsyncTask {
        ImageButton bellButton;

        protected String loadNotificationCount(String... param) {
            // Example: with notifCount 0 the DAO count is loaded, say 3. The next run sees 3 and
            // sets it to 0 without querying.
            notifCount = (notifCount == 0) ? DAO.numberOfNotifications(getActivity()) : 0;
            return null;
        }

        protected void showNotificationCount(String result) {
            super.onPostExecute(result);
            // Capped so the badge shows at most two digits, e.g. 150 becomes 99. The capped value
            // is also what goes to the app icon badge below.
            if (notifCount > 99) {
                notifCount = 99;
            }
            numberOfNotifs.setText("" + notifCount);
            // A positive count shows the badge and the ringing bell. Zero hides the badge and
            // restores the plain bell icon.
            if (notifCount > 0) {
                numberOfNotifs.setVisibility(View.VISIBLE);
                bellButton.setImageDrawable(getResources().getDrawable(R.drawable.notif_bell_ring));
            } else {
                numberOfNotifs.setVisibility(View.GONE);
                bellButton.setImageDrawable(getResources().getDrawable(R.drawable.notif_ic));
            }

            Tools.setAppBadge(notifCount, getActivity());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            numberOfNotifs = (TextView) findViewById(R.id.numberOfNotifs);
            numberOfNotifs.setVisibility(View.GONE);
            bellButton = (ImageButton) findViewById(R.id.btnnotif);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadNotificationCount((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showNotificationCount((String) result);
        }


    }


    /**
     * Hands out the cached ad, clears the slot, then starts loading the next ad. loadNextAds is
     * called only from here, so the first call returns null and starts the first request. Later
     * calls return whatever has arrived since the previous call, or null if the request is still
     * in flight or failed.
     */
    public Object getNextAds() {
        try {
            Object tmp = this.nextAds;
            this.nextAds = null;

            loadNextAds();
            return tmp;
        } catch (Exception e) {
            return null;
        }

    }

    private void loadNextAds() {
        // Starts a request only when the slot is empty, no request is in flight, and Tools.showAds
        // allows ads. The ad unit id comes from FirebaseValues, keyed by
        // Tools.listRowAdvancedNative.
        if ((this.nextAds == null) && (!this.nextAdsLoading) && Tools.showAds(this)) {
            this.nextAdsLoading = true;
            AdLoader adLoader = new AdLoader.Builder(this, FirebaseValues.getValue(Tools.listRowAdvancedNative(this)
                    , getActivity()))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            nextAds = ad;
                            nextAdsLoading = false;
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            nextAds = ad;
                            nextAdsLoading = false;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            nextAdsLoading = false;
                        }
                    })
                    .build();

            // Both ad formats are accepted. Whichever loads fills nextAds, overwriting nothing
            // because the slot was checked empty.
            adLoader.loadAd(new AdRequest.Builder()

                    .build());

        }
    }

    /**
     * Lets anonymous listener and task classes reach this activity without a qualified this.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen the count is fetched again, not toggled off.
        notifCount = 0;
        new notificationsNumberTask().execute(new String[0]);
    }

    /**
     * Adds eight tabs in a fixed order, each in its own try so a failing tab is skipped. A skipped
     * tab shifts every later position, and the fixed indices in onNavigationItemSelected rely on
     * those positions.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        try {
            newsFragment forYou = new newsFragment();
            forYou.init(0, 1);
            adapter.addFrag(forYou, getResources().getString(R.string.for_you));
        } catch (Exception e) {
        }

        try {
            newsFragment Jewelery = new newsFragment();
            Jewelery.init(1, 0);
            adapter.addFrag(Jewelery,getResources().getString(R.string.Jewelry));
        } catch (Exception e) {
        }

        try {
            newsFragment Accessoiries = new newsFragment();
            Accessoiries.init(7, 0);
            adapter.addFrag(Accessoiries,getResources().getString(R.string.Accessoiries));
        } catch (Exception e) {
        }

        try {
            newsFragment Bags= new newsFragment();
            Bags.init(2, 0);
            adapter.addFrag(Bags,getResources().getString(R.string.Bags));
        } catch (Exception e) {
        }

        try {
            newsFragment kids = new newsFragment();
            kids.init(3, 0);
            adapter.addFrag(kids, getResources().getString(R.string.kids));
        } catch (Exception e) {
        }

        try {
            newsFragment sport = new newsFragment();
            sport.init(4, 0);
            adapter.addFrag(sport, getResources().getString(R.string.sport));
        } catch (Exception e) {
        }
        try {
            newsFragment automobile = new newsFragment();
            automobile.init(5, 0);
            adapter.addFrag(automobile, getResources().getString(R.string.automobile));
        } catch (Exception e) {
        }
        try {
            newsFragment other = new newsFragment();
            other.init(6, 0);
            adapter.addFrag(other, getResources().getString(R.string.home));
        } catch (Exception e) {
        }

        try {
            // Set once after all tabs are added, so the adapter's count is final when the pager
            // first reads it.
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so one index
     * always maps a fragment to its title. FragmentPagerAdapter keeps created fragments in the
     * manager, so getItem serves only a page's first creation.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Switches tabs by position for other code. Positions follow the setupViewPager order.
     */
    public void gototab(int x) {
        viewPager.setCurrentItem(x);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_list, menu);

        return true;
    }

    public void selectTopics(View v){
        Tools.callSelectTopics(getActivity());
    }

    /**
     * Drawer items map to tab positions 0 to 7 in setupViewPager order; the remaining items open
     * dialogs or screens. The drawer is closed and true returned for every item, including
     * unmatched ids.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_foryou) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.nav_Jewelry) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.nav_accessoiries)   {
            viewPager.setCurrentItem(2);
        } else if (id == R.id.nav_Bags) {
            viewPager.setCurrentItem(3);
       } else if (id == R.id.nav_kids) {
            viewPager.setCurrentItem(4);
        } else if (id == R.id.nav_sport) {
            viewPager.setCurrentItem(5);
        } else if (id == R.id.nav_automobile) {
            viewPager.setCurrentItem(6);
        }  else if (id == R.id.nav_home) {
            viewPager.setCurrentItem(7);
        } else if (id == R.id.nav_policy) {

            privacyPolicy psv = new privacyPolicy();
            psv.show(getFragmentManager(), "");

        } else if (id == R.id.nav_setting) {

            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
            getActivity().startActivity(settingsIntent);

        } else if (id == R.id.nav_contact) {
            contactUs psv = new contactUs();
            psv.show(getFragmentManager(), "");

        } else if (id == R.id.nav_supportus) {

            smartAppReviewSteps psv = new smartAppReviewSteps();
            psv.show(getFragmentManager(), "");


        } else if (id == R.id.nav_quit) {
            // Unlike the double back press, quitting finishes this activity before sending the
            // user to the home screen.
            finish();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }
    public void loginUser(View v) {
        startActivity(new Intent(this, SigninActivity.class));
    }

    /**
     * Writes synchronously with commit, then mirrors the value in the field, so the next back
     * press sees it without reading preferences again.
     */
    private void updateOneMin(int min) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("onemin", min);
        editor.commit();
        this.onemin = min;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading view each time the screen returns to the foreground.
        loadingView.setVisibility(View.GONE);

    }
}
