/*
 * Robolectric tests that open the app through SplashActivity and DashboardActivity and then
 * browse, refresh, search and open sections against the shared test server of ShopTest. Each test
 * builds fresh activities and polls with waitFor until loads that run off the main thread land in
 * the views. The product lists are read from the list adapters through tab and titles, and
 * compared with the names cut out of TABS by products. Tests that change DAO.root or the default
 * time zone put them back in a finally block, because both are static and later tests share them.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.adapters.SectionAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.CustomFontTabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app, browsing the shop's tabs and searching. */
public class BrowseTest extends ShopTest {

    // the tabs in their order, each with its category's products on the server (shop.json)
    private static final String[] TABS = {
            "For you: Smart Watch S2, Wireless Earbuds, Leather Wallet",
            "Jewelry: Silver Ring, Pearl Necklace, Gold Hoop Earrings",
            "Accessories: Aviator Sunglasses, Wool Scarf, Leather Belt",
            "Bags: Leather Tote Bag, Travel Backpack, Crossbody Bag",
            "Kids: Wooden Train Set, Kids Rain Boots, Plush Bear",
            "Sport: Yoga Mat, Running Shoes, Adjustable Dumbbells",
            "Automobile: Car Phone Holder, Dash Camera, Seat Covers",
            "Home: Non-stick Pan Set, Coffee Grinder, Cotton Bed Sheets"};

    // --- open -----------------------------------------------------------------------------------

    @Test
    public void firstRunFollowsTheDefaultTopicsSendsThePreferencesThenOpensTheDashboard() throws Exception {
        // With every followed topic removed, the splash starts from none, and the asserts below
        // expect the default set *1*3*5* to be followed afterwards.
        Application app = RuntimeEnvironment.getApplication();
        DBS.getInstance(app).removeAllTopics();
        // The default zone is JVM-wide, so it is kept here and restored in finally for the other
        // tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Chatham")); // marks what this run sends
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent[] next = new Intent[1];
            // getNextStartedActivity consumes the intent it returns, so the lambda stores it in a
            // one-slot array for the asserts after the wait.
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());
            // Followed topic ids are joined between stars, so topics 1, 3 and 5 give "*1*3*5*".
            assertEquals("*1*3*5*", Topic.followedTopicsString(app));
            assertEquals(1, Edition.currentEdition(app));

            // The preferences reach the server in the background, so the test waits until this
            // run's zone and topics arrive before it reads the edition.
            Map<String, String> sent = waitForSent("Pacific/Chatham", "*1*3*5*");
            assertEquals("1", sent.get("edition"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void firstRunWithoutTheServerStillOpensTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DBS.getInstance(app).removeAllTopics();
        // The real root is kept so that finally can restore it even when an assert fails.
        String root = DAO.root;
        DAO.root = "http://127.0.0.1:1/data/"; // nothing answers
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Even with every request failing, the splash must still finish and hand over to the
            // dashboard.
            waitFor(splash::isFinishing);
            assertEquals(DashboardActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            DAO.root = root;
        }
    }

    @Test
    public void laterRunKeepsTheTopicsSendsThemAndGoesStraightToTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Following topic 2 and setting edition 1 beforehand is what makes the splash see a later
        // run.
        DBS.getInstance(app).removeAllTopics();
        Topic rings = new Topic();
        rings.setId(2);
        DBS.getInstance(app).followTopic(rings);
        Edition.updateEdition(app, 1);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // started from onCreate itself, with no server answer awaited
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            // The splash closes at once, instead of waiting for the server as the first run does.
            assertTrue(splash.isFinishing());

            waitForSent("Pacific/Marquesas", "*2*");
            assertEquals("*2*", Topic.followedTopicsString(app));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** What the server holds for this device once these topics came from the given time zone. */
    private static Map<String, String> waitForSent(String zone, String topics) throws Exception {
        // The device token is the key under which the server keeps this device's preferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Both fields are read again on each poll, so the wait ends only once the zone and the
        // topics from the same send are stored.
        waitFor(() -> zone.equals(server.preferences(token).get("timezone"))
                && topics.equals(server.preferences(token).get("topics")));
        return server.preferences(token);
    }

    // --- browse ---------------------------------------------------------------------------------

    @Test
    public void eachTabListsItsOwnCategorysProducts() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        CustomFontTabLayout tabs = dashboard.findViewById(R.id.tabs);
        // Each tab is selected in TABS order, and its list must equal the names after the colon;
        // for example, tab 1 must show "Silver Ring, Pearl Necklace, Gold Hoop Earrings" under the
        // label "Jewelry".
        for (int i = 0; i < TABS.length; i++) {
            tabs.getTabAt(i).select();
            Fragment tab = tab(dashboard, i);
            String expected = TABS[i];
            waitFor(() -> titles(tab).equals(products(expected)));
            assertEquals(expected.split(":")[0], tabs.getTabAt(i).getText());
            // The first product must also appear among the tab's visible texts, not only in the
            // adapter's data.
            assertTrue(AppStart.texts(tab.getView()).contains(products(expected).split(", ")[0]));
        }
    }

    @Test
    public void retryAndPullToRefreshReloadAFailedTab() throws Exception {
        String root = DAO.root;
        DAO.root = "http://127.0.0.1:1/data/"; // nothing answers
        // Both tabs are built while the root points nowhere, so each must end up showing the
        // no-internet block.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View forYou = tab(dashboard, 0).getView();
        View jewelry = tab(dashboard, 1).getView();
        waitFor(() -> jewelry.findViewById(R.id.error_no_internet).getVisibility() == View.VISIBLE
                && forYou.findViewById(R.id.error_no_internet).getVisibility() == View.VISIBLE);
        // The root is restored before the retry, so the reloads that follow reach the server.
        DAO.root = root;

        // Tapping retrayNow on the failed tab must load its products and hide the error block.
        forYou.findViewById(R.id.retrayNow).performClick();
        waitFor(() -> titles(tab(dashboard, 0)).equals(products(TABS[0])));
        assertEquals(View.GONE, forYou.findViewById(R.id.error_no_internet).getVisibility());

        ((CustomFontTabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(1).select();
        // On the second tab, a pull on the swipe layout is the other way to reload, and it must
        // bring back the list view.
        pullDown(jewelry.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> titles(tab(dashboard, 1)).equals(products(TABS[1])));
        assertEquals(View.VISIBLE, jewelry.findViewById(R.id.newsListRecyclerView).getVisibility());
    }

    @Test
    public void aPullWhileTheTabStillLoadsListsItsProductsOnce() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Fragment forYou = tab(dashboard, 0);
        waitFor(() -> !titles(forYou).isEmpty());
        // The retry and the pull each start a load while the server is held, so the tab receives
        // two answers for the same list.
        synchronized (server) { // the server answers only after the pull: the retry's load still runs
            forYou.getView().findViewById(R.id.retrayNow).performClick();
            pullDown(forYou.getView().findViewById(R.id.swipeRefreshLayout));
        }
        // Once the background tasks end and the main looper runs their results, the list must hold
        // each product exactly once and not twice.
        waitForTasks();
        ShadowLooper.idleMainLooper();
        assertEquals(products(TABS[0]), titles(forYou));
    }

    @Test
    public void aClosedPromoStaysClosed() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View forYou = tab(dashboard, 0).getView();
        // Both tabs must have loaded before the promo's visibility in each is checked.
        waitFor(() -> !titles(tab(dashboard, 0)).isEmpty() && !titles(tab(dashboard, 1)).isEmpty());
        // only the first tab has it
        assertEquals(View.GONE, tab(dashboard, 1).getView().findViewById(R.id.blockspecialpromo).getVisibility());
        View promo = forYou.findViewById(R.id.blockspecialpromo);
        assertEquals(View.VISIBLE, promo.getVisibility());
        forYou.findViewById(R.id.closepromo).performClick();
        assertEquals(View.GONE, promo.getVisibility());

        // A new dashboard must keep the promo hidden, so the closed state outlives the first
        // activity.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> !titles(tab(again, 0)).isEmpty());
        assertEquals(View.GONE, tab(again, 0).getView().findViewById(R.id.blockspecialpromo).getVisibility());
    }

    @Test
    public void eachDrawerItemSelectsItsTab() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        CustomFontTabLayout tabs = dashboard.findViewById(R.id.tabs);
        // nav_home is among the items, so its title must also match the label of the tab it
        // selects.
        int[] items = {R.id.nav_home, R.id.nav_foryou, R.id.nav_Jewelry, R.id.nav_accessoiries, R.id.nav_Bags,
                R.id.nav_kids, R.id.nav_sport, R.id.nav_automobile};
        for (int id : items) {
            MenuItem item = drawer.getMenu().findItem(id);
            // performIdentifierAction runs the drawer's item handler as a tap would; the pager's
            // current item then names the selected tab.
            drawer.getMenu().performIdentifierAction(id, 0);
            int selected = ((ViewPager) dashboard.findViewById(R.id.container)).getCurrentItem();
            assertEquals(item.getTitle(), tabs.getTabAt(selected).getText());
        }
    }

    @Test
    public void firstBackOpensTheReviewPopThenBackTwiceGoesHome() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The first back press must show the review pop, found under the tag "", and no toast.
        dashboard.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.getFragmentManager().findFragmentByTag("") instanceof smartAppReviewSteps);
        assertNull(ShadowToast.getLatestToast());

        // The second press only warns with a toast and starts nothing; the third starts an intent
        // with the home category.
        dashboard.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        dashboard.onBackPressed();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // the pop is asked once: a later launch starts with the toast
        DashboardActivity later = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        later.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(later.getFragmentManager().findFragmentByTag(""));
        // The stored "onemin" preference is expected to read 10 at this point.
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(later).getInt("onemin", 0));
    }

    // --- search ---------------------------------------------------------------------------------

    @Test
    public void aSubmittedSearchListsTheProductsOfItsWordFromEveryCategoryOrSaysNoneMatch() throws Exception {
        // The results screen takes the search word as its toolbar title.
        CustomNewsActivity results = searchFor("set");
        assertEquals("set", ((Toolbar) results.findViewById(R.id.toolbar)).getTitle());
        Fragment list = results.getSupportFragmentManager().findFragmentById(R.id.newsContainer);
        // a Kids and a Home product
        waitFor(() -> titles(list).equals("Wooden Train Set, Non-stick Pan Set"));

        // A word that matches nothing must show the nosearch block and hide both the list and the
        // empty-section block.
        View none = searchFor("zzz").findViewById(R.id.newsContainer);
        waitFor(() -> none.findViewById(R.id.nosearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.newsListRecyclerView).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.error_no_news).getVisibility());
    }

    @Test
    public void aSectionShowsItsOwnListAndAnEmptyOneSaysSo() throws Exception {
        // A plain activity hosts a RecyclerView over DAO.getSections, and idling the looper lays
        // out its rows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView sections = new RecyclerView(host);
        sections.setLayoutManager(new LinearLayoutManager(host));
        sections.setAdapter(new SectionAdapter(DAO.getSections(host), host, null));
        host.setContentView(sections);
        ShadowLooper.idleMainLooper();
        // The row at adapter position 1 must be Jewelry, matching the order of TABS.
        View jewelryRow = sections.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Jewelry", ((TextView) jewelryRow.findViewById(R.id.sectionName)).getText().toString());
        jewelryRow.findViewById(R.id.sectionZone).performClick();

        // The intent that the row's tap started is replayed here as a new CustomNewsActivity.
        CustomNewsActivity section = Robolectric.buildActivity(CustomNewsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Jewelry", ((Toolbar) section.findViewById(R.id.toolbar)).getTitle());
        Fragment list = section.getSupportFragmentManager().findFragmentById(R.id.newsContainer);
        waitFor(() -> titles(list).equals(products(TABS[1])));

        // a section the server has no products for
        Intent none = new Intent(host, CustomNewsActivity.class).putExtra("id", "99").putExtra("name", "Gone");
        // For section 99, the server answers with no products, so the empty block must show, not
        // the no-internet one.
        View empty = Robolectric.buildActivity(CustomNewsActivity.class, none).setup().get()
                .findViewById(R.id.newsContainer);
        waitFor(() -> empty.findViewById(R.id.error_no_news).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.newsListRecyclerView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.error_no_internet).getVisibility());
    }

    //_______________________________________________________________________________________________//
    /** Submits the word in the Dashboard's search box; gives the results screen it opens. */
    private static CustomNewsActivity searchFor(String word) {
        // setQuery with submit set to true submits the word as the keyboard's search key would.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery(word, true);
        // The search must start CustomNewsActivity, and that intent is turned into the returned
        // activity.
        Intent search = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CustomNewsActivity.class.getName(), search.getComponent().getClassName());
        return Robolectric.buildActivity(CustomNewsActivity.class, search).setup().get();
    }

    private static String products(String tab) {
        // The names start two characters after ": "; in "Jewelry: Silver Ring, ..." the colon sits
        // at 7, so the text is cut from 9.
        return tab.substring(tab.indexOf(": ") + 2);
    }

    private static Fragment tab(DashboardActivity dashboard, int position) {
        // The pager's adapter gives the fragment at that tab position.
        return ((FragmentPagerAdapter) ((ViewPager) dashboard.findViewById(R.id.container)).getAdapter()).getItem(position);
    }

    /** The titles a loaded, shown product list holds, or "" while it is loading or hidden. */
    private static String titles(Fragment fragment) {
        // While the list view is hidden, for example during a load or after an error, the titles
        // count as "".
        RecyclerView list = fragment.getView().findViewById(R.id.newsListRecyclerView);
        if (list.getVisibility() != View.VISIBLE) return "";
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data in list order and are joined with ", ".
        for (News news : ((NewsAdapter) list.getAdapter()).mDataset) titles.add(news.getTitle());
        return String.join(", ", titles);
    }

    /**
     * A finger pulling the list down by 500 px. Robolectric draws no frames, so the end of the
     * spinner's animation, which Android's drawing reports to the spinner view, is reported here.
     */
    private static void pullDown(ViewGroup swipe) throws Exception {
        // Every event shares one down time; each move is stamped y milliseconds later, so the pull
        // runs over 600 ms.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty-five moves go from y 30 to 510 in steps of 20, 500 px below the touch at y 10.
        for (int y = 30; y <= 510; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 510, 0));
        // Idling the main looper for a second lets the layout run its release and start the
        // refresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // onAnimationEnd is not public, so it is reached through reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Children are matched by their simple class name, CircleImageView, so the call
            // reaches only the spinner view.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }
}
