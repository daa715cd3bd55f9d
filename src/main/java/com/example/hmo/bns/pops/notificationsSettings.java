/*
 * Shows the notification switches in a full-screen dialog. getInstance hands out one fragment kept
 * in a static field, and onCreateDialog builds the window, wires the back bar to dismiss, and
 * binds a copy of Setting.getNotificationsSettings2 to a NotifAdapter in a one-column list. The
 * window steps must keep their order: the title feature is requested before the content is set,
 * and the full-screen size is applied after it.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NotifAdapter;
import com.example.hmo.bns.models.Setting;

import java.util.ArrayList;

/**
 * Full-screen list of the notification switches, the same rows NotifconfigureActivity shows.
 */
public class notificationsSettings extends DialogFragment {

    /**
     * Created by the first getInstance call and then kept in the static field, so every later call
     * returns that same fragment with its fields from the previous showing.
     */
    private static DialogFragment dialogFragment;
    private RecyclerView mRecyclerView;
    private NotifAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private LinearLayout back;
    private ArrayList<Setting> myDataset;

    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new notificationsSettings();
        }
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog= new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        // Window features must be requested before setContentView below; Android throws if a
        // feature is requested once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar so the list can cover the whole screen.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_notifications_settings);
        // Applied after the content is set so the window fills the screen both ways; with that
        // size, the gravity below has no room left to move it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView)dialog.findViewById(R.id.settingsListRecyclerView);
        back=(LinearLayout)dialog.findViewById(R.id.back);
        // The back bar only closes the dialog; nothing is saved or reverted here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        // A copy, because DAO.updateUserPreferences refills the shared static list on its own
        // thread each time a switch is tapped, while the list is on screen.
        myDataset = new ArrayList<>(Setting.getNotificationsSettings2(getActivity()));
        // One vertical span, so the staggered grid lays the rows out as a plain list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NotifAdapter(myDataset, getActivity());
        mRecyclerView.setAdapter(mAdapter);


        dialog.show();
        return dialog;
    }

}
