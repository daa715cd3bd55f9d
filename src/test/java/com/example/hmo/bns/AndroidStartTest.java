/*
 * Robolectric tests for the entry points Android starts from outside the app's own screens, each
 * checking what is shown or which activity starts next. They use the inherited test server, port
 * and waitFor. nextStarted polls the application for the next started activity. opensProduct
 * builds a ReadNewsActivity from an intent and waits for the title loaded from the server.
 * clickText walks a view tree and clicks matching text. City, widget and themes checks wait on
 * asynchronous server work, and a few also idle the main looper to run posted work.
 */
package com.example.hmo.bns;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.WebPageLoader;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs Android itself starts: a push message, a token refresh, the city choice, a deep link,
 * the home-screen widget, the themes screen, the web page and the before-pay screen.
 */
public class AndroidStartTest extends ShopTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // Lambdas cannot assign a local variable, so the intent is kept in a one-element array
        // while waitFor retries until some activity start is recorded.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the product page the intent names and waits for the product's title. */
    private static void opensProduct(Intent intent, String title) throws Exception {
        // The intent must target ReadNewsActivity before the page is built from it.
        assertEquals(ReadNewsActivity.class.getName(), intent.getComponent().getClassName());
        ReadNewsActivity page = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup().get();
        TextView shown = page.findViewById(R.id.title_news);
        // The title is filled from the server asynchronously, so the test polls until it matches.
        waitFor(() -> title.equals(shown.getText().toString()));
    }

    /** Clicks the view under root that shows this text. */
    private static void clickText(View root, String text) {
        // The search is depth-first, and it clicks every TextView whose text equals the given
        // text, not just the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    //_____________________________________ push message _________________________________________//
    @Test
    public void pushMessagePostsANotificationThatOpensItsProduct() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Yoga Mat, half price today");
        data.put("newsid", "13");
        data.put("photo", "http://127.0.0.1:" + port() + "/img/product13.png");
        data.put("name", "Peak Sports");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the newsid, 13, as its id.
        Notification notification = shadowOf(manager).getNotification(13);
        assertNotNull(notification);
        // A notification channel must exist for the notification's channel id.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Peak Sports", shadowOf(notification).getContentTitle().toString());
        assertEquals("Yoga Mat, half price today", shadowOf(notification).getContentText().toString());
        // The tap target opens the product page, whose title comes from the server and differs
        // from the push text.
        opensProduct(shadowOf(notification.contentIntent).getSavedIntent(), "Yoga Mat");
    }

    @Test
    public void pushForIdZeroOpensTheDashboardAndOneWithoutDataPostsNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with null data posts no notification.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(manager).size());

        Map<String, String> data = new HashMap<>();
        data.put("title", "Black Friday starts now");
        data.put("newsid", "0");
        data.put("photo", "");
        data.put("name", "Black Friday");
        service.onMessageReceived(new RemoteMessage(data));
        // A newsid of "0" posts notification 0, whose tap target opens the dashboard instead of a
        // product page.
        PendingIntent open = shadowOf(manager).getNotification(0).contentIntent;
        assertEquals(DashboardActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }

    //_____________________________________ token refresh ________________________________________//
    @Test
    public void tokenRefreshRegistersTheTokenOnTheServer() throws Exception {
        // a zone no other test sends, so the server's answer comes from this refresh
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for this test only and restored in finally, so later tests
        // run with the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Chatham"));
        try {
            Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
            String token = FirebaseInstanceId.getInstance().getToken();
            // The refresh must upload the current time zone under this device's token.
            waitFor(() -> "Pacific/Chatham".equals(server.preferences(token).get("timezone")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    //_____________________________________ choose city _________________________________________//
    @Test
    public void cityChosenByHandIsStoredWithItsTopicAndTheDashboardOpensOnTheLocalTab() throws Exception {
        // A city is chosen twice so the test can check that the first city's topic is dropped when
        // the second is chosen.
        chooseCity("New York");
        Intent dashboard = chooseCity("Newcastle");

        assertEquals("Newcastle", Tools.getUserLocalCity(app()).getName());
        // After the second choice, c_1 is no longer subscribed, c_11 is, and the server stores
        // "11" as the local preference.
        assertFalse(FirebaseMessaging.subscribedTopics().contains("c_1"));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("c_11"));
        waitFor(() -> "11".equals(server.preferences(FirebaseInstanceId.getInstance().getToken()).get("local")));
        DashboardActivity shop = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        // The dashboard intent from the city choice opens the ViewPager on page 1.
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.container)).getCurrentItem());
    }

    /** Allows the location, which Play services, absent here, cannot give; picks the city by hand. */
    private static Intent chooseCity(String name) throws Exception {
        // With the permission granted, the activity goes on to the Play services check. Its error
        // dialog is dismissed, which shows the not-found panel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(playServices.getWindow().getDecorView()).contains("Google Play services"));
        playServices.dismiss();
        View notFound = location.findViewById(R.id.loactionnotfound);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        clickText(notFound, "Choose my city");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pop = ((DialogFragment) location.getFragmentManager().findFragmentByTag("")).getDialog();
        ((EditText) pop.findViewById(R.id.searchCity)).setText(name.substring(0, 3));
        ListView cities = pop.findViewById(R.id.citiesList);
        waitFor(() -> cities.getCount() > 1);
        for (int i = 0; i < cities.getCount(); i++) {
            if (name.equals(cities.getItemAtPosition(i).toString())) {
                // performItemClick needs a row view, so one is built from the adapter for that
                // position.
                cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
            }
        }
        Intent next = nextStarted();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void locationTurnedOffAsksForItsSettingsAgainOnTryAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is turned off, so the activity shows the pop that offers the location settings.
        shadowOf((android.location.LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        android.app.AlertDialog settings = locationSettingsPop();
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location settings screen.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
        clickText(location.findViewById(R.id.loactionnotfound), "Try again");
        // Try again must show a new, different pop, and that pop must be showing.
        assertTrue(locationSettingsPop() != settings && locationSettingsPop().isShowing());
    }

    private static android.app.AlertDialog locationSettingsPop() {
        android.app.AlertDialog last = null;
        // All shown dialogs are scanned, so the last one with this text is returned, or null when
        // none has it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (AppStart.texts(shown.getWindow().getDecorView()).contains("Location settings")) last = (android.app.AlertDialog) shown;
        }
        return last;
    }

    //_____________________________________ deep link ____________________________________________//
    @Test
    public void deepLinkOpensItsProduct() throws Exception {
        News bag = new News();
        bag.setId(8);
        // The share link is built from a News with id 8 alone, and the manifest must route it to
        // DeepActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(bag.sharingLink(app())));
        assertEquals(DeepActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DeepActivity.class, link).setup();
        // The link leads to the server's product 8, titled Travel Backpack.
        opensProduct(nextStarted(), "Travel Backpack");
    }

    @Test
    public void deepActivityWithoutALinkOpensSplash() throws Exception {
        Robolectric.buildActivity(DeepActivity.class).setup();
        // Without a link, DeepActivity starts the splash screen.
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    //_____________________________________ widget _______________________________________________//
    @Test
    public void widgetShowsProductsPagesThemAndOpensThem() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // With the index past the end of the list, the widget is still expected to show Smart
        // Watch S2 once it loads.
        NewsWidgetProvider.currentNewsIndex = 99; // as after a reload that came back shorter
        int id = widgets.createWidget(NewsWidgetProvider.class, R.layout.widgetlayout);
        waitFor(() -> "Smart Watch S2".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.textViewContentRow)).getText().toString()));

        // Two steps forward and one back leave the widget one product further on, and tapping the
        // lower area then opens Wireless Earbuds.
        widgets.getViewFor(id).findViewById(R.id.widget_next).performClick();
        widgets.getViewFor(id).findViewById(R.id.widget_next).performClick();
        widgets.getViewFor(id).findViewById(R.id.widget_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widgets.getViewFor(id).findViewById(R.id.zonebottom).performClick();
        opensProduct(nextStarted(), "Wireless Earbuds");

        // The app name opens the splash screen.
        widgets.getViewFor(id).findViewById(R.id.widget_app_name).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a refresh reloads every placed widget, each into its own id
        int other = widgets.createWidget(NewsWidgetProvider.class, R.layout.widgetlayout);
        // The refresh is pressed on one widget, and both widgets must hide their loading view.
        widgets.getViewFor(id).findViewById(R.id.widget_refresh_btn).performClick();
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.widgetloading).getVisibility() == View.GONE
                && widgets.getViewFor(other).findViewById(R.id.widgetloading).getVisibility() == View.GONE);
    }

    //_____________________________________ themes _______________________________________________//
    @Test
    public void themesAreListedAndTheFirstOnesTopicsFollowed() throws Exception {
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = themes.findViewById(R.id.topicsListRecyclerView);
        // The list is expected to hold 3 themes once loaded, and topics 1, 2 and 8 are then
        // followed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        DBS db = DBS.getInstance(app());
        assertTrue(db.isTopicFollowed(1) && db.isTopicFollowed(2) && db.isTopicFollowed(8));
        // The button text starts the dashboard.
        clickText(themes.getWindow().getDecorView(), "Start shopping");
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutThemesTheDashboardOpensOnce() throws Exception {
        // Edition 4 is switched to before the screen opens.
        Edition.updateEdition(app(), 4); // an edition the server has no themes for
        Robolectric.buildActivity(ThemesActivity.class).setup();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The wait and the idle let any delayed work run, to show the dashboard was started only
        // once.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    //_____________________________________ web page _____________________________________________//
    @Test
    public void webPageShowsItsPageWithAnEmptyBanner() {
        String page = "http://127.0.0.1:" + port() + "/data/faq.html";
        WebPageLoader loader = Robolectric.buildActivity(WebPageLoader.class,
                new Intent(app(), WebPageLoader.class).putExtra("url", page)).setup().get();
        // The page passed in the url extra is loaded into the WebView, and the link bar shows only
        // its host.
        assertEquals(page, shadowOf((android.webkit.WebView) loader.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("127.0.0.1", ((TextView) loader.findViewById(R.id.urllink)).getText().toString());
        android.widget.LinearLayout banner = loader.findViewById(R.id.bannerFrame);
        assertEquals(View.GONE, banner.getVisibility());
        // The banner frame is hidden but holds one child.
        assertEquals(1, banner.getChildCount());

        // the Saudi build names its own banner and reads it from its own defaults
        Context saudi = new android.content.ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "ma.safe.bnsa";
            }
        };
        assertEquals("bngsa_WebPageLoader_banner", Tools.WebPageLoader_banner(saudi));
        assertEquals(R.xml.sa_banners, Tools.getAdmobFirebase(saudi));
    }

    //_____________________________________ before pay ___________________________________________//
    @Test
    public void beforePayShowsItsLayout() {
        Beforepay screen = Robolectric.buildActivity(Beforepay.class).setup().get();
        // The screen is checked only for its static text.
        assertTrue(AppStart.texts(screen.getWindow().getDecorView()).contains("Preparing your payment"));
    }
}
