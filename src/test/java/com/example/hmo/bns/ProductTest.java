/*
 * Walks a shopper's path through the product page, buying, checkout and the notification bell.
 * Pages are opened the way the product list opens them, with a News carrying only an id, and each
 * test waits for the loading indicator to go before reading the details the server sent. Buying
 * goes through the variables pop and ends in an https ACTION_VIEW payment intent whose item_name
 * joins title, id and variable with #. Orders and likes are checked against the test server's
 * records. The bell tests sign a user in, register a receiver for the badge broadcast, and read
 * the unread count both from the dashboard and from the last badge broadcast.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.selectvariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page, buying, checkout and the notification bell.
 */
public class ProductTest extends ShopTest {

    /** What the like buttons show when on and off. */
    private static final String LIKED = "\u25CF", NOT_LIKED = "\u25CB";
    /** What ShortcutBadger's default badger tells the launcher. */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Test
    public void tappedProductOpensItsPageWithTheServersDetails() throws Exception {
        // The dashboard is made visible so that its first tab lays out its product list. The
        // intent started by the tap is then used to build the product page.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        Fragment firstTab = dashboard.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = firstTab.getView().findViewById(R.id.newsListRecyclerView);
        waitFor(() -> row(list, "Leather Wallet") != null);
        row(list, "Leather Wallet").performClick();

        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ReadNewsActivity.class.getName(), opened.getComponent().getClassName());
        ReadNewsActivity page = Robolectric.buildActivity(ReadNewsActivity.class, opened).setup().get();
        waitFor(() -> text(page, R.id.title_news).equals("Leather Wallet"));

        assertEquals("$19.99", text(page, R.id.price));
        // The old price carries one strikethrough span, so it is read as Spanned and not as plain
        // text.
        Spanned old = (Spanned) ((TextView) page.findViewById(R.id.oldprice)).getText();
        assertEquals("$34.99", old.toString());
        assertEquals(1, old.getSpans(0, old.length(), StrikethroughSpan.class).length);
        assertEquals("By : Carry Co", text(page, R.id.saller));
        assertEquals("7 left", text(page, R.id.dayleft));
        assertTrue(text(page, R.id.description).startsWith("A slim wallet in soft leather"));
        assertEquals("5", text(page, R.id.clike));
        assertEquals("0", text(page, R.id.cdislike));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.progressbar)).getProgress());
        RecyclerView related = page.findViewById(R.id.relatedNewsList);
        assertEquals(2, related.getAdapter().getItemCount());
        assertTrue(row(related, "Leather Tote Bag") != null && row(related, "Leather Belt") != null);
        // Related rows show their own stock too, for example 3 left.
        assertTrue(shows(row(related, "Leather Tote Bag"), "3 left"));
    }

    @Test
    public void likeAndDislikeToggleTheServerCountsAndAreRememberedOnTheNextVisit() throws Exception {
        ReadNewsActivity page = openPage(12);
        // The counts are read from the page first, and every expectation is an offset from them.
        int likes = Integer.parseInt(text(page, R.id.clike));
        int dislikes = Integer.parseInt(text(page, R.id.cdislike));

        page.findViewById(R.id.likebutton).performClick();
        assertEquals("" + (likes + 1), text(page, R.id.clike));

        // the server counted it and the local database remembers it
        ReadNewsActivity again = pageShowing(12, likes + 1, dislikes);
        assertEquals(LIKED, text(again, R.id.likebutton));

        // a dislike takes the like back, a second tap takes the dislike back
        again.findViewById(R.id.dislikebutton).performClick();
        assertEquals("" + likes, text(again, R.id.clike));
        assertEquals("" + (dislikes + 1), text(again, R.id.cdislike));
        // A second tap on dislike takes the dislike back, which returns the page to the starting
        // counts.
        again.findViewById(R.id.dislikebutton).performClick();
        assertEquals("" + dislikes, text(again, R.id.cdislike));

        // Reopening until the server shows the starting counts also checks that both buttons fall
        // back to their off look.
        ReadNewsActivity last = pageShowing(12, likes, dislikes);
        assertEquals(NOT_LIKED, text(last, R.id.likebutton));
        assertEquals(NOT_LIKED, text(last, R.id.dislikebutton));
    }

    @Test
    public void buyWithMoreThanTwoVariablesListsThemAndTheChoiceGoesToCheckout() throws Exception {
        // Product 1 has three variables, more than two, so buy shows a picker titled Color instead
        // of paying at once.
        selectvariable pop = openVariables(1);
        RecyclerView list = pop.getDialog().findViewById(R.id.variablesList);
        assertEquals("Color", ((TextView) pop.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, "Black") != null && row(list, "Rose gold") != null);

        // Without a saved phone, the choice goes to ShippingActivity, carrying the product and the
        // variable name.
        Intent shipping = choose(pop, "Silver");
        assertEquals(ShippingActivity.class.getName(), shipping.getComponent().getClassName());
        assertEquals(1, ((News) shipping.getSerializableExtra("news")).getId());
        assertEquals("Silver", shipping.getStringExtra("variable"));
    }

    @Test
    public void buyWithASavedPhoneOrdersAtOnceAndWithTwoVariablesOrFewerPaysAtOnce() throws Exception {
        // A phone and email saved in the default SharedPreferences let buying skip checkout: the
        // order is sent with them, and payment opens at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("savedphone", "555-0117").putString("savedemail", "cam@mail.example").commit();
        Intent payment = choose(openVariables(17), "64 GB");
        // item_name joins title, product id and variable with #, as in Dash Camera#17#64 GB.
        assertEquals("Dash Camera#17#64 GB", itemName(payment));
        waitFor(() -> order("555-0117") != null);
        assertEquals("17", order("555-0117").get("product"));
        assertEquals("cam@mail.example", order("555-0117").get("email"));

        // Product 2 has two variables or fewer, so buy shows no picker, and item_name ends right
        // after the id and its #.
        ReadNewsActivity page = openPage(2);
        page.findViewById(R.id.btnbuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getFragmentManager().findFragmentByTag(""));
        assertEquals("Wireless Earbuds#2#", itemName(shadowOf(page).getNextStartedActivity()));
        // The page finishes once payment opens.
        assertTrue(page.isFinishing());
    }

    @Test
    public void checkoutNeedsAPhoneThenOrdersSavesTheFieldsAndPaysForTheChosenVariable() throws Exception {
        Intent intent = choose(openVariables(9), "Beige");
        ShippingActivity checkout = Robolectric.buildActivity(ShippingActivity.class, intent).setup().get();
        // The orders are counted before paying, so exactly one new order is expected.
        int orders = server.orders().size();
        // Paying with every field blank shows the fill toast, starts nothing, and keeps the page
        // open.
        checkout.findViewById(R.id.pay).performClick();
        assertEquals(checkout.getString(R.string.pleasefillthefeild), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertFalse(checkout.isFinishing());

        ((EditText) checkout.findViewById(R.id.name)).setText("Sara Lee");
        ((EditText) checkout.findViewById(R.id.email)).setText("sara@mail.example");
        ((EditText) checkout.findViewById(R.id.city)).setText("Leeds");
        ((EditText) checkout.findViewById(R.id.phone)).setText("555-0109");
        // With the fields filled, pay opens payment for the chosen variable and finishes checkout.
        // The new order is matched by its phone.
        checkout.findViewById(R.id.pay).performClick();
        assertEquals("Crossbody Bag#9#Beige", itemName(shadowOf(checkout).getNextStartedActivity()));
        assertTrue(checkout.isFinishing());
        waitFor(() -> order("555-0109") != null);
        assertEquals(orders + 1, server.orders().size());
        assertEquals("9", order("555-0109").get("product"));

        // A new checkout for the same intent shows all four fields filled from the last order,
        // which proves they were saved.
        ShippingActivity next = Robolectric.buildActivity(ShippingActivity.class, intent).setup().get();
        assertEquals("Sara Lee", text(next, R.id.name));
        assertEquals("sara@mail.example", text(next, R.id.email));
        assertEquals("Leeds", text(next, R.id.city));
        assertEquals("555-0109", text(next, R.id.phone));
    }

    @Test
    public void bellShowsTheSignedUsersUnreadCountAndListsTheirNotifications() throws Exception {
        // The user is signed in and the badge receiver is registered before the dashboard starts,
        // so the first fetch of the count sees both.
        signIn("Amina", "amina@mail.example");
        launcherWithBadges();
        ActivityController<DashboardActivity> shown = Robolectric.buildActivity(DashboardActivity.class).setup().visible();
        DashboardActivity dashboard = shown.get();
        TextView count = dashboard.findViewById(R.id.numberOfNotifs);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());
        assertEquals(2, appBadge());
        // back from another screen the unread count is fetched again and still shows
        int badges = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        // Pausing, stopping, restarting, starting and resuming mirrors a return from another
        // activity.
        shown.pause().stop().restart().start().resume();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > badges);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(2, appBadge());

        dashboard.findViewById(R.id.btnnotif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pop = (DialogFragment) dashboard.getFragmentManager().findFragmentByTag("");
        RecyclerView list = pop.getDialog().findViewById(R.id.notificationsList);
        // Three notifications are listed while the bell showed 2, so the bell counts only the
        // unread ones.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(row(list, "Leo liked your comment") != null && row(list, "Omar replied to your comment") != null
                && row(list, "Omar liked your comment") != null);
        // opening the list clears the badge and the app badge
        waitFor(() -> count.getVisibility() == View.GONE && appBadge() == 0);
        pop.getDialog().findViewById(R.id.backPop).performClick();
        waitFor(() -> !pop.isAdded());

        // opened again, it keeps the rows it shows until its load has ended, here a failed one
        DAO.root = "http://127.0.0.1:1/data/"; // nothing answers
        dashboard.findViewById(R.id.btnnotif).performClick();
        // executePendingTransactions attaches the pop at once. waitForTasks lets its failed load
        // run before the rows are counted.
        dashboard.getFragmentManager().executePendingTransactions();
        waitForTasks();
        // Still 3: the rows from the first opening stay in place when the reload fails.
        assertEquals(3, ((RecyclerView) pop.getDialog().findViewById(R.id.notificationsList)).getAdapter().getItemCount());
        pop.getDialog().findViewById(R.id.backPop).performClick();
        waitFor(() -> !pop.isAdded());
    }

    @Test
    public void bellWithNoNotificationsShowsNoBadgeAndAsksToSignIn() throws Exception {
        // A signed-in user with no notifications sees the sign-in prompt, not the empty-list note,
        // and the bell shows no count.
        signIn("Nadia", "nadia@mail.example");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        dashboard.findViewById(R.id.btnnotif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pop = (DialogFragment) dashboard.getFragmentManager().findFragmentByTag("");
        View loginFirst = pop.getDialog().findViewById(R.id.loginfirst);
        waitFor(() -> loginFirst.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pop.getDialog().findViewById(R.id.nonotifs).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.numberOfNotifs).getVisibility());
        pop.getDialog().findViewById(R.id.backPop).performClick();
        waitFor(() -> !pop.isAdded());
    }

    /** Opens the product page again until it shows these counts from the server. */
    private static ReadNewsActivity pageShowing(int id, int likes, int dislikes) throws Exception {
        final ReadNewsActivity[] page = new ReadNewsActivity[1];
        // Each attempt builds a new page because a page reads the counts when it opens. The page
        // from the last attempt is returned.
        waitFor(() -> {
            page[0] = openPage(id);
            return text(page[0], R.id.clike).equals("" + likes) && text(page[0], R.id.cdislike).equals("" + dislikes);
        });
        return page[0];
    }

    /** The product page as NewsAdapter opens it for a product of that id, once its details came. */
    private static ReadNewsActivity openPage(int id) throws Exception {
        News news = new News();
        news.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class);
        intent.putExtra("news", news);
        ReadNewsActivity page = Robolectric.buildActivity(ReadNewsActivity.class, intent).setup().get();
        // The progloading view going GONE marks that the page has its details.
        waitFor(() -> page.findViewById(R.id.progloading).getVisibility() == View.GONE);
        return page;
    }

    /** Taps buy on that product's page; gives the variables pop it shows. */
    private static selectvariable openVariables(int id) throws Exception {
        ReadNewsActivity page = openPage(id);
        page.findViewById(R.id.btnbuy).performClick();
        // Idling the main looper lets the shown pop attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (selectvariable) page.getFragmentManager().findFragmentByTag("");
    }

    /** Taps that variable in the pop; gives the activity that opens. */
    private static Intent choose(selectvariable pop, String variable) {
        // The activity is read before the tap, because the pop is removed afterwards and
        // getActivity would then give null.
        Activity page = pop.getActivity();
        row(pop.getDialog().findViewById(R.id.variablesList), variable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a variable removes the pop.
        assertFalse(pop.isAdded());
        return shadowOf(page).getNextStartedActivity();
    }

    private static String itemName(Intent payment) {
        // Payment is an https link opened with ACTION_VIEW. Only its item_name query parameter is
        // returned.
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertEquals("https", payment.getData().getScheme());
        return payment.getData().getQueryParameter("item_name");
    }

    private static Map<String, String> order(String phone) {
        // Returns the first order with that phone, or null, so tests use a distinct phone for each
        // order they check.
        for (Map<String, String> order : server.orders()) {
            if (order.get("phone").equals(phone)) return order;
        }
        return null;
    }

    private static void signIn(String name, String email) {
        User user = new User();
        user.setName(name);
        user.setEmail(email);
        // Stores a user with only a name and email as the signed-in user.
        User.updateUser(user, RuntimeEnvironment.getApplication());
    }

    /** Lets a launcher that shows badge counts (as ShortcutBadger's default badger tells them) be there. */
    private static void launcherWithBadges() {
        // Registers a receiver component with a filter for the badge action in the package
        // manager, so the badge broadcast has a receiver to match.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
    }

    /** The count last sent to the launcher, -1 for none. */
    private static int appBadge() {
        int count = -1;
        // Walks every broadcast in order and keeps the last badge count, so 0 after the bell is
        // opened means the latest update cleared it.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(sent.getAction())) count = sent.getIntExtra("badge_count", -1);
        }
        return count;
    }

    /** The row of a list that shows that text. */
    private static View row(RecyclerView list, String text) {
        // Measures with an unspecified size, then lays out at 1080 by 20000 so that the rows
        // within that height become children. Rows below that height would be missed.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Compares the full text and searches depth-first, so a match anywhere under the view
        // counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView found by id on the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
