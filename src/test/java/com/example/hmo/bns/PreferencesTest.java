/*
 * Reaches each settings pop the way a user does. A row of SettingsActivity's list is tapped by its
 * visible text, the pop is found as a showing DialogFragment of a given class, and rows inside it
 * are tapped by their text. Local state is checked through Edition, Topic, Source and Setting
 * right after a tap. What reaches the server is polled through prefs(), the preferences the test
 * server holds for this device's Firebase token. Started activities are read from Robolectric's
 * shadows rather than launched, except the FAQ page, which is built from the captured intent to
 * check the URL its WebView loads.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.pops.contactUs;
import com.example.hmo.bns.pops.mySources;
import com.example.hmo.bns.pops.notificationsSettings;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.selectEdition;
import com.example.hmo.bns.pops.selectTopics;
import com.example.hmo.bns.pops.shareApp;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.WebOageLoaderFAQ;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings pops for edition, topics and sources, the contact, privacy, review,
 * share and FAQ screens, and the notification switches, as the user reaches them.
 */
public class PreferencesTest extends ShopTest {

    /**
     * The device token is read once per class. Server preferences are fetched by it, and a contact
     * message is expected to carry it as who.
     */
    private static final String TOKEN = FirebaseInstanceId.getInstance().getToken();

    @Test
    public void editionTopicsAndSourcesAreStoredAndSent() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View list = settings.findViewById(R.id.settingsListRecyclerView);

        tap(list, settings.getString(R.string.Edition_manager));
        // Once France is picked, the topics pop follows, so choosing an edition leads straight
        // into topic selection for edition 2.
        View editions = dialogOf(settings, selectEdition.class);
        waitFor(() -> find(editions, "France") != null);
        tap(editions, "France");
        assertEquals(2, Edition.currentEdition(settings));

        View topics = dialogOf(settings, selectTopics.class);
        waitFor(() -> find(topics, "Montres") != null);
        // The topic list belongs to the new edition: its French names show, and the other
        // edition's names do not.
        assertNull(find(topics, "Watches"));
        tap(topics, "Montres");
        assertTrue(Topic.isFollowing(settings, 11));
        assertFalse(Topic.isFollowing(settings, 1)); // a default topic, followed when Settings looked up the edition
        // Server preferences hold ids between stars, so following only topic 11 is sent as *11*.
        waitFor(() -> "2".equals(prefs().get("edition")) && "*11*".equals(prefs().get("topics")));
        topics.findViewById(R.id.confirme).performClick();

        tap(list, settings.getString(R.string.Sources_manager));
        View sources = dialogOf(settings, mySources.class);
        waitFor(() -> find(sources, "Maison Chic") != null);
        // Unfollowing bans the source both locally and on the server as *9*. Following it again
        // leaves no banned ids, which is sent as a single star.
        row(sources, "Maison Chic").findViewById(R.id.unfollowBtn).performClick();
        assertTrue(Source.isSourceBanned(settings, 9));
        waitFor(() -> "*9*".equals(prefs().get("banned")));
        row(sources, "Maison Chic").findViewById(R.id.followBtn).performClick();
        assertFalse(Source.isSourceBanned(settings, 9));
        waitFor(() -> "*".equals(prefs().get("banned")));
        sources.findViewById(R.id.back).performClick();
    }

    @Test
    public void topicsCountStartsAtTheFollowedOnesAndMovesWithEachTap() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The store is cleared and refilled with topic 1 only, so the count line opens at the
        // one-topic text.
        DBS.getInstance(settings).removeAllTopics(); // a user who follows only Watches
        DBS.getInstance(settings).followTopic(topic(1));

        tap(settings.findViewById(R.id.settingsListRecyclerView), settings.getString(R.string.My_Topics));
        View topics = dialogOf(settings, selectTopics.class);
        waitFor(() -> find(topics, "Watches") != null);
        // one row per category: Fashion, Family, Sport and auto
        assertEquals(3, ((RecyclerView) topics.findViewById(R.id.topicsListRecyclerView)).getAdapter().getItemCount());
        TextView count = topics.findViewById(R.id.totalSelectedItems);
        assertEquals(settings.getString(R.string.one_Topic_followed), count.getText().toString());

        tap(topics, "Watches");
        // Untapping the only followed topic switches the line to the none-followed text rather
        // than showing a zero count.
        assertEquals(settings.getString(R.string.No_topics_followed_yet), count.getText().toString());
        assertFalse(Topic.isFollowing(settings, 1));
        tap(topics, "Handbags");
        tap(topics, "Toys");
        // Two or more topics show the number plus the plural text. Handbags and Toys make 2.
        assertEquals("2 " + settings.getString(R.string.x_Topics_followed), count.getText().toString());
        // The two topics are sent in this order, each id between stars.
        waitFor(() -> "*3*4*".equals(prefs().get("topics")));
        topics.findViewById(R.id.back).performClick();
    }

    @Test
    public void contactPrivacyReviewShareAndFaqDoWhatTheyOffer() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View list = settings.findViewById(R.id.settingsListRecyclerView);

        tap(list, settings.getString(R.string.Contact_us));
        View contact = dialogOf(settings, contactUs.class);
        ((EditText) contact.findViewById(R.id.et_email)).setText("prefs@example.com");
        ((EditText) contact.findViewById(R.id.et_message)).setText("Is the watch waterproof?");
        contact.findViewById(R.id.confirme).performClick();
        // The message must reach the server with the typed email, the typed text and this device's
        // token, all three matched in the same record.
        waitFor(() -> server.messages().stream().anyMatch(m -> "prefs@example.com".equals(m.get("email"))
                && "Is the watch waterproof?".equals(m.get("msg")) && TOKEN.equals(m.get("who"))));

        tap(list, settings.getString(R.string.Privacy_policy));
        View privacy = dialogOf(settings, privacyPolicy.class);
        // The policy text is matched by exact content, so the pop shows the whole string in one
        // visible TextView.
        assertNotNull(find(privacy, settings.getString(R.string.pop_privacy_policy_text)));
        privacy.findViewById(R.id.back).performClick();

        tap(list, settings.getString(R.string.Support_us));
        View review = dialogOf(settings, smartAppReviewSteps.class);
        // Saying yes and then confirming opens this package's store page through a market URI.
        review.findViewById(R.id.likeYes).performClick();
        review.findViewById(R.id.confirme).performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        tap(list, settings.getString(R.string.share_app_title));
        dialogOf(settings, shareApp.class).findViewById(R.id.confirme).performClick();
        // Sharing goes through a chooser. The started intent wraps the ACTION_SEND intent as
        // EXTRA_INTENT, and its text ends with the store link for this package.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=" + settings.getPackageName()));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The FAQ entry is searched for in the navigation drawer's header view, not in its menu.
        tap(((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0), "FAQ");
        Intent faq = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WebOageLoaderFAQ.class.getName(), faq.getComponent().getClassName());
        WebOageLoaderFAQ page = Robolectric.buildActivity(WebOageLoaderFAQ.class, faq).setup().get();
        // The FAQ page loads faq.html under DAO.root, so it follows whatever server root is set.
        assertEquals(DAO.root + "faq.html", shadowOf((WebView) page.findViewById(R.id.faqWebView)).getLastLoadedUrl());
    }

    @Test
    public void reviewDislikeLeadsToContactWhichWantsBothFields() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settingsListRecyclerView), settings.getString(R.string.Support_us));
        // Saying no to liking the app leads to the contact pop instead of the store.
        dialogOf(settings, smartAppReviewSteps.class).findViewById(R.id.likeNo).performClick();

        View contact = dialogOf(settings, contactUs.class);
        ((EditText) contact.findViewById(R.id.et_email)).setText("prefs-empty@example.com");
        contact.findViewById(R.id.confirme).performClick();
        // With only the email filled, confirming shows the fill toast, and the pop stays shown.
        assertEquals(settings.getString(R.string.pop_contact_fill), ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isShown());
        contact.findViewById(R.id.cancel).performClick();
    }

    @Test
    public void notificationSwitchesAreStoredSentAndShownAgainFromSettings() throws Exception {
        NotifconfigureActivity screen = Robolectric.buildActivity(NotifconfigureActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.settingsListRecyclerView);
        for (int name : new int[]{R.string.Regular_posts, R.string.Breaking_news, R.string.Other_notifications}) {
            assertNotNull(find(list, screen.getString(name)));
        }
        // Tapping Breaking news turns off setting 101, shows the matching toast, and sends alertes
        // as 0.
        tap(list, screen.getString(R.string.Breaking_news));
        assertFalse(Setting.checkSetting(101, screen, true));
        assertEquals(screen.getString(R.string.Breaking_news_ko), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "0".equals(prefs().get("alertes")));
        // the row that showed it off, bound again to an active setting, shows that one on
        ImageButton state = row(list, screen.getString(R.string.Breaking_news)).findViewById(R.id.setting_btn);
        // Position 0 is a setting that is still on, so after rebinding, the holder must swap the
        // off icon it showed for the check icon.
        list.getAdapter().bindViewHolder(list.findContainingViewHolder(state), 0);
        assertEquals(R.drawable.icon_b_check2, shadowOf(state.getDrawable()).getCreatedFromResId());

        // Continue starts the dashboard and finishes this screen.
        tap(screen.findViewById(android.R.id.content), "Continue");
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settingsListRecyclerView), settings.getString(R.string.Notifications_manager));
        View pop = dialogOf(settings, notificationsSettings.class);
        // The same switch in the settings pop turns setting 101 back on, and alertes goes back to
        // 1.
        tap(pop, settings.getString(R.string.Breaking_news));
        assertTrue(Setting.checkSetting(101, settings, false));
        waitFor(() -> "1".equals(prefs().get("alertes")));
        pop.findViewById(R.id.back).performClick();
    }

    //_______________________________________________________________________________________________//
    private static Topic topic(int id) {
        // Only the id is set, which is all this test's followTopic call gets.
        Topic topic = new Topic();
        topic.setId(id);
        return topic;
    }

    private static Map<String, String> prefs() {
        // The server's preferences are read afresh on each call, so a waitFor condition sees later
        // updates.
        return server.preferences(TOKEN);
    }

    /** The content of the dialog of the shown fragment of that class. */
    private static View dialogOf(Activity activity, Class<? extends DialogFragment> type) throws Exception {
        // A single-slot array lets the lambda hand out the view it found, because locals captured
        // by a lambda must be effectively final.
        final View[] content = new View[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                // Only a fragment whose dialog exists and is showing counts, so a pop that is not
                // yet shown or is already dismissed is skipped. The decor view covers the whole
                // dialog window.
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    content[0] = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        return content[0];
    }

    /** Taps the clickable view that holds the text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // The assertion carries the text as its message, so a missing text names itself in the
        // failure.
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The row of a list (the child of the RecyclerView) that holds the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The visible TextView under root showing exactly that text, or null. */
    private static TextView find(View root, String text) {
        // Hidden or gone subtrees are skipped whole, so text inside them is never matched. The
        // search is depth-first and returns the first match in child order.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
