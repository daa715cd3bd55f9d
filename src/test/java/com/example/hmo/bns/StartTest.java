/*
 * Starts the splash screen, waits until it launches its next activity, and checks that this is
 * DashboardActivity; the dashboard is then built from that same intent and must show eight tabs.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShopTest {

    @Test
    public void splashReachesTheDashboardWithItsEightTabs() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda keep the intent it finds, because a lambda can only
        // read effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DashboardActivity.class.getName(), next[0].getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next[0]).setup().get();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
    }
}
