/*
 * Shows a full-screen dialog with the user's notifications. onCreateDialog hides the empty-state
 * and sign-in views and attaches a NotificationAdapter to the still-empty shared list. It then
 * starts loadingNotificationsTask. The task fetches notifications off the main thread into its own
 * list, then copies them into the shared list on the UI thread and refreshes the adapter. When
 * nothing comes back, it shows either a "no notifications" view for a signed-in Firebase user or a
 * sign-in prompt whose button opens SigninActivity. getInstance keeps one shared static instance.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SigninActivity;
import com.example.hmo.bns.adapters.NotificationAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Notification;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public class notificationsPop extends DialogFragment {

    /**
     * Lazily created by getInstance and reused for every show.
     */
    private static DialogFragment dialogFragment;
    private RecyclerView cmRecyclerView;
    private NotificationAdapter cmAdapter;
    private ProgressBar loading;
    private ImageView backPop;
    private View nonotifs;
    private View loginfirst;
    /**
     * Kept in a field because the back handler dismisses it and the adapter receives it.
     */
    private Dialog dialog;
    private Button signin;
    /**
     * The adapter holds this exact list, so it must be changed in place rather than reassigned for
     * updates to appear.
     */
    private ArrayList<Notification> notifications;
    public notificationsPop() {
        notifications = new ArrayList<>();
    }

    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new notificationsPop();
        }
        return dialogFragment;
    }

    /**
     * Opens the sign-in screen on top of the host activity.
     */
    public void loginUser(){
        startActivity(new Intent(getActivity(),SigninActivity.class));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_notifications);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        backPop  = (ImageView)dialog.findViewById(R.id.backPop);
        nonotifs = dialog.findViewById(R.id.nonotifs);
        loginfirst = dialog.findViewById(R.id.loginfirst);
        // Both empty-state views start hidden, and the task decides which one, if any, to reveal.
        nonotifs.setVisibility(View.GONE);
        loginfirst.setVisibility(View.GONE);
        signin=(Button)dialog.findViewById(R.id.signin);
        cmRecyclerView = (RecyclerView) dialog.findViewById(R.id.notificationsList);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        cmRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is bound to the still-empty list now and filled later by
        // notifyDataSetChanged.
        cmAdapter = new NotificationAdapter(notifications, getActivity(),dialog);
        cmRecyclerView.setAdapter(cmAdapter);

        backPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The sign-in screen is started before the dialog is dismissed.
            loginUser();
            dismiss();
            }
        });

        new loadingNotificationsTask().execute();


        dialog.show();
        return dialog;
    }
    private class loadingNotificationsTask extends AsyncTask<String, Integer, String> {

        // this load's notifications, put into the shown list on the UI thread when it ends
        private ArrayList<Notification> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            nonotifs.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Runs off the main thread. If getNotifications throws, loaded stays empty and the
                // list shows as empty.
                loaded.addAll(DAO.getNotifications(getActivity()));
            }catch(Exception e){e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shared list is replaced only here on the UI thread, where the adapter reads it.
            // The background thread touches only loaded.
            notifications.clear();
            notifications.addAll(loaded);
            // Drops cached row views so every row is rebound from the new data.
            cmRecyclerView.getRecycledViewPool().clear();
            cmAdapter.notifyDataSetChanged();
            // With 0 results and a signed-in user, nonotifs appears. With 0 results and no user,
            // loginfirst appears. With any results, neither view changes.
            if(notifications.size()==0){
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if(user!=null)
                nonotifs.setVisibility(View.VISIBLE);
                else
                    loginfirst.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden in every outcome, including a failed fetch.
            loading.setVisibility(View.GONE);
        }
    }


}
