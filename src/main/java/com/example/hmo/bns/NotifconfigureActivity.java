/*
 * Shows the notification settings as a single-column list inside a ScrollView, with a way back to
 * the dashboard.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ScrollView;

import com.example.hmo.bns.adapters.NotifAdapter;
import com.example.hmo.bns.models.Setting;

import java.util.ArrayList;

public class NotifconfigureActivity extends AppCompatActivity {
    private ScrollView mscroll;
    private RecyclerView mRecyclerView;
    private NotifAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<Setting> myDataset;
    /**
     * Finishing after starting the dashboard keeps this screen out of the back stack.
     */
    public void gotodashboard(View view) {

        Intent i = new Intent(NotifconfigureActivity.this, DashboardActivity.class);
        startActivity(i);
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifconfigure);
        mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);
        // A copy: DAO.updateUserPreferences refills the shared list on its own thread.
        myDataset = new ArrayList<>(Setting.getNotificationsSettings2(this));
        // One span in vertical orientation makes the staggered grid behave as a plain list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NotifAdapter(myDataset, NotifconfigureActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        mscroll = (ScrollView) findViewById(R.id.scroll);
        // Keeps the scrollbar shown instead of letting it fade out.
        mscroll.setScrollbarFadingEnabled(false);
    }

}
