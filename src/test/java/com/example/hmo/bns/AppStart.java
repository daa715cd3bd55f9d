package com.example.hmo.bns;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric, the app's host here, launches SplashActivity as Android
 * would, follows it to DashboardActivity and prints what the screen shows.
 */
public class AppStart extends ShopTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next[0]).setup().visible().get();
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
    }

    /** The texts of the visible views under a view, one a line, as the screen shows them. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
