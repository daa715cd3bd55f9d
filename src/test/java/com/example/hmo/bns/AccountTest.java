/*
 * Robolectric tests for signing in, the profile screen, the photo choice and the settings screen.
 * They drive activities through clicks and dialogs, then check three things: the user stored on
 * the device, the screen text, and the server's copy through the inherited server lookups, polled
 * with waitFor because the uploads run asynchronously. The helpers take care of the shared steps:
 * pop idles the main looper and returns the dialog of the fragment tagged "", row finds a settings
 * row by its title, and turn clicks a switch row until the stored state matches.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NotificationsManager;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in (the Google path falls back to the form), profile, photo and settings.
 */
public class AccountTest extends ShopTest {

    /**
     * Without Google Play services, the Google button is expected to end in the same form as the
     * plain sign-in, and that form creates the account.
     */
    @Test
    public void googleSignInFallsBackToTheFormWhichCreatesTheAccount() throws Exception {
        // as on a device: an intent nothing answers fails to start
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // The button is found by its visible text, so this depends on the English string resource.
        byText(signin, "Sign in with Google").performClick();

        // the served sign-in hub finds no Google Play services and hands back a failed result
        ShadowActivity.IntentForResult google = shadowOf(signin).getNextStartedActivityForResult();
        // The sign-in hub is built from the intent the sign-in screen started. It finishes at
        // once, and its result code and intent are handed back through receiveResult, which is
        // what makes the sign-in screen show the form.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, google.intent).setup().get();
        assertTrue(hub.isFinishing());
        shadowOf(signin).receiveResult(google.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());

        // pop idles the main looper first, so the form's dialog fragment has been added when it is
        // looked up.
        Dialog form = pop(signin);
        ((TextView) form.findViewById(R.id.username)).setText("Sara");
        ((TextView) form.findViewById(R.id.email)).setText("sara@signin.example");
        ((RadioButton) form.findViewById(R.id.radio_female)).setChecked(true);
        form.findViewById(R.id.signinBtn).performClick();

        // The user is read back from device storage right after the click. The server copy is
        // checked separately below, after waitFor, since it arrives later.
        User me = User.getUser(signin);
        assertEquals("sara@signin.example", me.getEmail());
        assertTrue(me.isWoman());
        String next = shadowOf(signin).getNextStartedActivity().getComponent().getClassName();
        // Either the splash or the dashboard is accepted as the next screen, and the sign-in
        // screen must finish either way.
        assertTrue(next, next.equals(SplashActivity.class.getName()) || next.equals(DashboardActivity.class.getName()));
        assertTrue(signin.isFinishing());
        waitFor(() -> server.account("sara@signin.example") != null);
        assertEquals("Sara", server.account("sara@signin.example").get("name"));
        // The server stores the gender flag as the string "true".
        assertEquals("true", server.account("sara@signin.example").get("woman"));
    }

    @Test
    public void formRefusesAnEmptyNameOrEmailAndGuestOpensTheDashboard() throws Exception {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // goToNextActivity(null) opens the form directly, without going through the Google flow.
        signin.goToNextActivity(null);
        Dialog form = pop(signin);
        // Each pair leaves one field empty. Both must give the fill-fields toast, keep the form
        // open and store no user.
        String[][] tries = {{"", "nobody@signin.example"}, {"Nobody", ""}};
        for (String[] t : tries) {
            ((TextView) form.findViewById(R.id.username)).setText(t[0]);
            ((TextView) form.findViewById(R.id.email)).setText(t[1]);
            form.findViewById(R.id.signinBtn).performClick();
            assertEquals(signin.getString(R.string.signup_fill_fields), ShadowToast.getTextOfLatestToast());
            assertTrue(form.isShowing());
            assertNull(User.getUser(signin));
        }
        // After both refusals, no activity has been started.
        assertNull(shadowOf(signin).getNextStartedActivity());

        byText(signin, "Continue as guest").performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        // Continuing as a guest creates no account on the server for the address that was typed.
        assertNull(server.account("nobody@signin.example"));
    }

    @Test
    public void profileEditsNameEmailAndGenderOnTheServerThenLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // signUp sets no gender, so the profile is expected to show R.string.homme until the
        // gender is edited.
        signUp(app, "Karim", "karim@profile.example");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Karim", text(profile, R.id.username2));
        assertEquals(profile.getString(R.string.homme), text(profile, R.id.gender));

        // Each edit button opens its own pop, and each pop is fetched again, because pop returns
        // the dialog currently added under the tag "".
        profile.findViewById(R.id.editusername).performClick();
        Dialog pop = pop(profile);
        ((TextView) pop.findViewById(R.id.et_name)).setText("Karim B");
        pop.findViewById(R.id.confirme).performClick();
        assertEquals(profile.getString(R.string.namechanged), ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.blockemail).performClick();
        pop = pop(profile);
        ((TextView) pop.findViewById(R.id.et_email)).setText("karim.b@profile.example");
        pop.findViewById(R.id.confirme).performClick();

        profile.findViewById(R.id.editgender).performClick();
        pop = pop(profile);
        ((RadioButton) pop.findViewById(R.id.radio_female)).setChecked(true);
        pop.findViewById(R.id.confirme).performClick();
        // Confirming the gender closes its pop.
        assertFalse(pop.isShowing());

        assertEquals("Karim B", text(profile, R.id.username2));
        assertEquals("karim.b@profile.example", text(profile, R.id.email2));
        assertEquals(profile.getString(R.string.femme), text(profile, R.id.gender));
        User me = User.getUser(profile);
        assertEquals("Karim B", me.getName());
        assertEquals("karim.b@profile.example", me.getEmail());
        assertTrue(me.isWoman());
        // Changing the email moves the server account: the old address no longer finds one, and
        // the new address holds the edited name and gender.
        assertNull(server.account("karim@profile.example"));
        assertEquals("Karim B", server.account("karim.b@profile.example").get("name"));
        assertEquals("true", server.account("karim.b@profile.example").get("woman"));

        // Logging out clears the stored user and starts the sign-in screen.
        profile.findViewById(R.id.blocklogout).performClick();
        assertNull(User.getUser(profile));
        assertEquals(SigninActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsCameraStoresThePhotoChosenFromTheServerList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signUp(app, "Lina", "lina@photo.example");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View camera = settings.findViewById(R.id.camera);
        // An account is stored before this screen opens, and the camera entry is expected to be
        // visible.
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();

        Dialog pop = pop(settings);
        RecyclerView photos = pop.findViewById(R.id.topicsListRecyclerView);
        // The photo list is filled asynchronously from the server, so the test waits until all 6
        // rows are attached.
        waitFor(() -> photos.getChildCount() == 6);
        View second = photos.getChildAt(1);
        // The second row is expected to map to user2.png on the test server, as the chosen URL
        // below spells out.
        second.findViewById(R.id.userPhoto).performClick();
        // Idling the main looper runs the work the click posted, such as closing the pop.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String chosen = "http://127.0.0.1:" + port() + "/img/user2.png";
        assertEquals(chosen, User.getUser(settings).getPhoto());
        assertFalse(pop.isShowing());
        // The stored photo must also reach the server account, which happens asynchronously.
        waitFor(() -> chosen.equals(server.account("lina@photo.example").get("photo")));
    }

    @Test
    public void everySwitchRowStoresItsStateWithItsToastAndEveryDialogRowOpensItsPop() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int switches = 0, dialogs = 0;
        // The loop walks a copy of the settings list, so clicks that change settings cannot change
        // the list being walked. Rows with id -1 are skipped and counted in neither total.
        for (Setting s : new ArrayList<>(Setting.getSettings(settings))) {
            if (s.getId() == -1) continue;
            View row = row(settings, s);
            // Type 0 rows are switches; every other type opens a DialogFragment.
            if (s.getType() == 0) {
                boolean was = s.isActive(settings);
                row.performClick();
                // After one click, the stored state, the switch widget and the toast must all show
                // the flipped value.
                assertEquals(!was, Setting.checkSetting(s.getId(), settings, was));
                assertEquals(!was, ((SwitchCompat) row.findViewById(R.id.setting_switch)).isChecked());
                // Turning a switch off shows its deactivation toast, and turning it on shows its
                // activation toast.
                assertEquals(was ? s.getToastDesactive() : s.getToastActive(), ShadowToast.getTextOfLatestToast());
                switches++;
            } else {
                row.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // getClassIntent gives the DialogFragment instance that the row's click showed.
                DialogFragment opened = s.getClassIntent();
                assertTrue(s.getTitle(), opened.isAdded() && opened.getDialog().isShowing());
                // Each dialog is dismissed and the looper idled before the next row, so only one
                // dialog is open at a time.
                opened.dismiss();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                dialogs++;
            }
        }
        // The test expects 11 switch rows. It expects 8 dialog rows when appVersion is below 10
        // and 7 otherwise.
        assertEquals(11, switches);
        assertEquals(Tools.appVersion(settings) < 10 ? 8 : 7, dialogs);
    }

    @Test
    public void storedSwitchesDriveNightModeLowDataAndDoNotDisturb() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // night mode: smart night mode (11) wins over night mode (1)
        turn(settings, 11, false);
        // With 11 off and 1 on, nightModeManager must choose MODE_NIGHT_YES.
        turn(settings, 1, true);
        // The default mode is reset first, so the assertion proves that nightModeManager set it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Setting.nightModeManager(settings);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        turn(settings, 11, true);
        Setting.nightModeManager(settings);
        // With 11 on, the mode is AUTO even though 1 is still on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_AUTO, AppCompatDelegate.getDefaultNightMode());
        turn(settings, 11, false);
        turn(settings, 1, false);
        Setting.nightModeManager(settings);
        // With both 11 and 1 off, the mode goes back to NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // low data: always (19), on mobile data only (17), on low battery only (18)
        turn(settings, 17, false);
        turn(settings, 18, false);
        turn(settings, 19, true);
        // With only 19 on, low-data mode is active without any network or battery being set.
        assertTrue(Tools.isModeLowUseActive(settings));
        turn(settings, 19, false);
        turn(settings, 17, true);
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With only 17 on, a Wi-Fi network leaves low-data mode off and a mobile network turns it
        // on.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertFalse(Tools.isModeLowUseActive(settings));
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue(Tools.isModeLowUseActive(settings));
        turn(settings, 17, false);
        turn(settings, 18, true);
        // The battery level is given as level and scale: 50 of 100 leaves low-data mode off with
        // only 18 on, while 10 of 100 turns it on.
        settings.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        assertFalse(Tools.isModeLowUseActive(settings));
        settings.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        assertTrue(Tools.isModeLowUseActive(settings));
        turn(settings, 18, false);

        // do not disturb (6) refuses every push and tells the server to send none
        turn(settings, 6, true);
        Map<String, String> push = new HashMap<>();
        // A push of type "100" serves as the sample that do-not-disturb must refuse.
        push.put("type", "100");
        assertFalse(NotificationsManager.canGetThisNotification(settings, push));
        // The instance token is the key under which the server holds this device's notification
        // preferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Turning 6 on must upload "0" for both trends and others.
        waitFor(() -> "0".equals(server.preferences(token).get("trends")) && "0".equals(server.preferences(token).get("others")));
        turn(settings, 6, false);
        // After 6 is turned off, the server should get back the states of the first and third
        // notification settings, read here before polling.
        String trends = Setting.getNotificationsSettings(settings).get(0).isActive(settings) ? "1" : "0";
        String others = Setting.getNotificationsSettings(settings).get(2).isActive(settings) ? "1" : "0";
        waitFor(() -> trends.equals(server.preferences(token).get("trends")) && others.equals(server.preferences(token).get("others")));
    }

    /** Creates the account as the sign-in form does and waits for the server to hold it. */
    private static void signUp(Context context, String name, String email) throws Exception {
        // The user gets a name and email only, so nothing else is set before createAccount uploads
        // it.
        User user = new User();
        user.setName(name);
        user.setEmail(email);
        DAO.createAccount(context, user);
        waitFor(() -> server.account(email) != null);
    }

    /** Clicks the row of a settings switch until it holds the given state. */
    private static void turn(SettingsActivity settings, int id, boolean on) {
        // Every setting with this id whose state differs is clicked once, so a setting already in
        // the wanted state is left alone.
        for (Setting s : new ArrayList<>(Setting.getSettings(settings))) {
            if (s.getId() == id && s.isActive(settings) != on) {
                row(settings, s).performClick();
            }
        }
        // The stored state is checked after the clicks, so a row that failed to toggle makes the
        // assertion fail.
        assertEquals(on, Setting.checkSetting(id, settings, !on));
    }

    private static NetworkInfo network(int type) {
        // Builds a connected network of the given type for the shadow ConnectivityManager.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static View row(SettingsActivity settings, Setting s) {
        // Only rows currently attached to the RecyclerView are searched, so a setting scrolled off
        // screen ends in the AssertionError below.
        RecyclerView list = settings.findViewById(R.id.settingsListRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.setting_title);
            // contentEquals compares the String title with the CharSequence in the view; rows
            // without a title view are skipped.
            if (title != null && s.getTitle().contentEquals(title.getText())) return row;
        }
        throw new AssertionError("no row " + s.getTitle());
    }

    /** The dialog of the pop last shown on the activity. */
    private static Dialog pop(Activity activity) {
        // Idling first lets pending fragment transactions run before the dialog fragment is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This requires the activity to add its pops under the tag "", and it returns the dialog
        // of whichever fragment the manager gives for that tag.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; when no view shows the text, get(0) throws
        // IndexOutOfBoundsException.
        return found.get(0);
    }
}
