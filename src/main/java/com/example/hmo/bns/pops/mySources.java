/*
 * Shows a full-screen dialog listing the user's own sources. onCreateDialog builds and styles the
 * window, wires the back control to dismiss, and starts loadingTask before showing. The task shows
 * a spinner and fetches DAO.getMySources off the main thread into the instance's sources list. On
 * the UI thread it then attaches a one-column layout manager and a new mySourcesAdapter over that
 * list and hides the spinner. getInstance hands out one shared static instance, so the same list
 * is cleared and refilled on each load.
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
import com.example.hmo.bns.adapters.mySourcesAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Source;

import java.util.ArrayList;

public class mySources extends DialogFragment {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DialogFragment dialogFragment;
    private RecyclerView mRecyclerView;
    private mySourcesAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private View loading;
    private LinearLayout back;
    /**
     * Allocated once in the constructor and refilled in place by every load.
     */
    private ArrayList<Source> sources;

    public mySources() {
        sources = new ArrayList<>();
    }

    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new mySources();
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
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the soft-input mode on the host activity's window, not on this dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.pop_my_sources);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView)dialog.findViewById(R.id.myNewsSourcesRecyclerView);

        loading=dialog.findViewById(R.id.loading);
        back=(LinearLayout)dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        // Safe to start here because setContentView has already run, so the loading and list views
        // exist when the task touches them.
        new loadingTask().execute();


        dialog.show();
        return dialog;
    }



    private class loadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Cleared before fetching so repeated opens do not duplicate entries. If
                // getMySources throws, the list stays empty and an empty list is shown.
                sources.clear();
                sources.addAll(DAO.getMySources(getActivity()));
            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // One vertical span makes the staggered grid behave as a plain vertical list.
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // A new adapter is built on every load over the same list object.
            mAdapter = new mySourcesAdapter(sources, getActivity());
            mRecyclerView.setAdapter(mAdapter);
            // Hidden only after the adapter is attached, whether or not the fetch succeeded.
            loading.setVisibility(View.GONE);
        }
    }
}
