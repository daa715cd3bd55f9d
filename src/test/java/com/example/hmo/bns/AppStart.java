package com.example.hmo.bns;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric, the app's host here, launches SplashActivity as Android
 * would, follows it to DashboardActivity and prints what the screen shows. Then, as a user would,
 * it taps each text given in -Dtaps (separated by ';', "back" presses back, "Hint=text" types into
 * the field with that hint, "enter" presses the keyboard's action key on the field typed into last)
 * and prints the screen after each tap. The app's activities are kept as Android's back stack
 * keeps them: a finished one gives way to the one underneath, which gets the result it waits for.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class AppStart extends ShopTest {

    /** The back stack, the activity shown first. */
    private final Deque<Started> stack = new ArrayDeque<>();
    private Activity current;
    private TextView field;
    private Toast toast;

    @Test
    public void start() throws Exception {
        installDeviceApps();
        stack.push(new Started(Robolectric.buildActivity(SplashActivity.class).setup(), null, -1));
        current = stack.peek().controller.get();
        waitFor(() -> follow() instanceof DashboardActivity);
        DashboardActivity dashboard = (DashboardActivity) current;
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        View firstTab = dashboard.getSupportFragmentManager().getFragments().get(0).getView();
        try {
            waitFor(() -> texts(firstTab).split("\n").length > 3);
        } catch (AssertionError e) {
            // the tab shows whatever state it reached
        }
        StringBuilder out = new StringBuilder("\n=== " + dashboard.getTitle() + " ===\ntabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        out.append("\n--- ").append(tabs.getTabAt(0).getText()).append(" ---\n").append(texts(firstTab));
        System.out.println(out);

        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.trim().isEmpty()) continue;
            String[] typed = tap.split("=", 2);
            View view = find(screen(), typed[0].trim());
            if (typed.length == 2 && view != null) {
                field = (TextView) view;
                field.setText(typed[1]);
                System.out.println("\n>>> typed \"" + typed[1] + "\" in " + typed[0].trim());
                continue;
            } else if (tap.trim().equals("back")) {
                if (dialog() != null) dialog().onBackPressed();
                else current.onBackPressed();
            } else if (tap.trim().equals("enter") && field != null) {
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            } else if (view == null) {
                System.out.println("\n>>> no \"" + tap.trim() + "\" on the screen");
                return;
            } else {
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            }
            settle();
            System.out.println("\n>>> " + tap.trim() + (ShadowToast.getLatestToast() != toast ? "\n(toast: " + ShadowToast.getTextOfLatestToast() + ")" : "")
                    + (current.isFinishing() ? "\n(the screen closes)" : "") + "\n=== " + current.getTitle() + " ===\n" + texts(screen(), true));
            toast = ShadowToast.getLatestToast();
        }
    }

    /** Lets the screen finish loading, following an activity that a tap starts. */
    private void settle() throws Exception {
        String before = null;
        for (int i = 0; i < 40; i++) {
            follow();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            View shown = screen();
            // a frame, so that scrolls and page changes move on as on a device
            shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
            String now = texts(screen(), true);
            if (now.equals(before) && i > 3) return;
            before = now;
            Thread.sleep(250);
        }
    }

    /**
     * The activity shown after what was started and finished, as Android would: a started activity
     * of the app goes on top of the one shown, which stops; a finished one leaves the stack, and the
     * one shown again gets the result it waits for. A link out of the app is printed.
     */
    private Activity follow() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
        if (next != null && target(next.intent) != null) {
            stack.peek().controller.pause().stop();
            stack.push(new Started(Robolectric.buildActivity(target(next.intent), next.intent).setup().visible(), current, next.requestCode));
            current = stack.peek().controller.get();
        } else if (next != null) {
            System.out.println("(opens " + next.intent.getAction() + " " + next.intent.getDataString() + ")");
        }
        for (Iterator<Started> i = stack.iterator(); i.hasNext() && stack.size() > 1; ) {
            Started started = i.next();
            Activity finished = started.controller.get();
            if (!finished.isFinishing()) continue;
            i.remove();
            if (finished == current) started.controller.pause().stop();
            started.controller.destroy();
            if (finished == current) {
                current = stack.peek().controller.restart().get();
                if (started.requestCode >= 0 && started.caller == current) {
                    shadowOf(current).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                stack.peek().controller.resume();
            }
        }
        return current;
    }

    /**
     * As on a device: the device's other apps answer the links that leave this app (web, store,
     * share, home screen, location settings), and an intent nothing answers, such as one for Google
     * Play services, which this device lacks, fails to start.
     */
    private static void installDeviceApps() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName apps = new ComponentName("android.device.apps", "android.device.apps.Apps");
        packages.addActivityIfNotPresent(apps);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : new String[]{"http", "https", "market"}) links.addDataScheme(scheme);
        packages.addIntentFilterForActivity(apps, links);
        IntentFilter others = new IntentFilter(Intent.ACTION_CHOOSER);
        others.addAction(Intent.ACTION_MAIN);
        others.addAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        others.addCategory(Intent.CATEGORY_DEFAULT);
        others.addCategory(Intent.CATEGORY_HOME);
        packages.addIntentFilterForActivity(apps, others);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** The activity class of the app that answers the intent, or null for one that leaves the app. */
    private static Class<? extends Activity> target(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return null;
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The pop that shows on top, if any. */
    private static Dialog dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog;
        }
        return top;
    }

    private View screen() {
        return (dialog() != null ? dialog().getWindow() : current.getWindow()).getDecorView();
    }

    /** An activity of the back stack, with the one that started it and the request code of the result it waits for (-1 for none). */
    private static class Started {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof TextView && (((TextView) view).getText().toString().trim().equals(text)
                || String.valueOf(((TextView) view).getHint()).equals(text))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible views under a view, one a line. */
    static String texts(View view) {
        return texts(view, false);
    }

    /** The same, kept to what lies on the screen, with the word of each image button in brackets, when onScreen is set. */
    static String texts(View view, boolean onScreen) {
        StringBuilder sb = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (onScreen && view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            sb.append('[').append(view.getContentDescription().toString().replaceAll("\\p{Cf}", "")).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return sb.toString();
    }
}
