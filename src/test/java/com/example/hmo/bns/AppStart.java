package com.example.hmo.bns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric, the app's host here, launches SplashActivity as Android
 * would, follows it to DashboardActivity and prints what the screen shows. Then, as a user would,
 * it taps each text given in -Dtaps (separated by ';', "back" presses back, "Hint=text" types into
 * the field with that hint) and prints the screen after each tap.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class AppStart extends ShopTest {

    private Activity current;
    private Toast toast;

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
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
                ((TextView) view).setText(typed[1]);
                System.out.println("\n>>> typed \"" + typed[1] + "\" in " + typed[0].trim());
                continue;
            } else if (tap.trim().equals("back")) {
                current.onBackPressed();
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

    /** The app's activity started last, set up as Android would; a link out of the app is printed. */
    private Activity follow() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
        } else if (next != null) {
            System.out.println("(opens " + next.getAction() + " " + next.getDataString() + ")");
        }
        return current;
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return current.getWindow().getDecorView();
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

    /** The same, kept to what lies on the screen when onScreen is set. */
    static String texts(View view, boolean onScreen) {
        StringBuilder sb = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return sb.toString();
    }
}
