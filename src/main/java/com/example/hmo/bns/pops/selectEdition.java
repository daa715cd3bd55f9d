/*
 * Loads the server's editions in the background and lists them in a full-screen dialog.
 * getInstance keeps one fragment in a static field. onCreateDialog builds the window, wires the
 * back bar and starts loadingTask. That task shows the loading view, refills the editions field
 * off the main thread through DAO.getEditions, then on the main thread sets a one-column layout
 * and an EditionAdapter over that list and hides the loading view. The recycler view has no
 * adapter until the task ends.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.LinearLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.EditionAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Edition;

import java.util.ArrayList;

/**
 * Full-screen list of the server's editions. EditionAdapter does the work when a row is tapped:
 * it stores the edition, dismisses this fragment and opens selectTopics.
 */
public class selectEdition extends DialogFragment {

    /**
     * Set by the first getInstance call and reused by every later call, so the same fragment and
     * its editions list come back each time.
     */
    private static DialogFragment dialogFragment;
    private RecyclerView mRecyclerView;
    private EditionAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private View loading;
    private LinearLayout back;
    /**
     * Written by loadingTask on its worker thread; EditionAdapter only gets it in onPostExecute,
     * after the write is done.
     */
    private ArrayList<Edition> editions;

    /**
     * The list is created once per fragment and refilled on every load.
     */
    public selectEdition() {
        editions = new ArrayList<>();
    }

    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new selectEdition();
        }
        return dialogFragment;
    }

    /**
     * Inside loadingTask, this is the task, so the task calls this to hand the fragment itself to
     * EditionAdapter.
     */
    private selectEdition getThis(){
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog= new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        // Requested before setContentView below, since Android rejects window features once
        // content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_select_edition);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView)dialog.findViewById(R.id.editionsListRecyclerView);

        loading=dialog.findViewById(R.id.loading);
        back=(LinearLayout)dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        // Started only after loading and mRecyclerView are found, because the task's main-thread
        // steps use both. The dialog appears at once with the loading view while the load runs.
        new loadingTask().execute();


        dialog.show();
        return dialog;
    }



    /**
     * None of the generic types is used: it takes no parameters, reports no progress and returns
     * null. Only its effect on editions matters.
     */
    private class loadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Runs off the main thread. If getEditions throws, the list stays cleared.
                editions.clear();
                editions.addAll(DAO.getEditions());
            }catch(Exception e){e.printStackTrace();}
            // The result is not read by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // EditionAdapter reads the activity from the fragment, which is attached by now.
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter gets the same list object. After a failed load that list is empty, so
            // the screen shows no rows and the loading view is still hidden.
            mAdapter = new EditionAdapter(editions, getThis());
            mRecyclerView.setAdapter(mAdapter);
            // Hidden last, once the adapter is in place, whether the load succeeded or not.
            loading.setVisibility(View.GONE);
        }
    }
}
