/*
 * Shows a full-screen dialog that loads the topic categories off the main thread and lists them
 * through TopicCatAdapter. onCreateDialog builds the window, binds the views, sets the starting
 * count text, then starts loadingTask. Its background step refills the cats list, and
 * onPostExecute installs a new layout manager and adapter over that list. Back and done both only
 * dismiss. getInstance keeps one static fragment, so later shows reuse the same cats list and view
 * fields.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.TopicCatAdapter;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

/**
 * Full-screen list of the topic categories, each with its grid of topics. Following and
 * unfollowing happen in TopicAdapter as the user taps, so closing needs no extra step.
 */
public class selectTopics extends DialogFragment {

    /**
     * Held statically, so the fragment and its cats list outlive a single showing; nothing in this
     * class ever sets it back to null.
     */
    private static DialogFragment dialogFragment;
    private RecyclerView mRecyclerView;
    private TopicCatAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private View loading;
    private LinearLayout back;
    private Button done;
    private TextView totalSelectedItems;
    private ArrayList<TopicCat> cats;

    /**
     * The list is created once per fragment and refilled on every load.
     */
    public selectTopics() {
        cats = new ArrayList<>();
    }

    /**
     * Lazily created shared instance. Every later call returns the same fragment.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new selectTopics();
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
        // Requested ahead of setContentView below, because the window refuses feature requests
        // once content has been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar while the dialog is open.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_select_topics);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView)dialog.findViewById(R.id.topicsListRecyclerView);
        totalSelectedItems = (TextView) dialog.findViewById(R.id.totalSelectedItems);
        loading=dialog.findViewById(R.id.loading);
        back=(LinearLayout)dialog.findViewById(R.id.back);
        done=(Button)dialog.findViewById(R.id.confirme);

        // The label starts with the no-topics text and is handed to the adapter once the load
        // finishes.
        totalSelectedItems.setText(getResources().getString(R.string.No_topics_followed_yet));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        // Done behaves exactly like back: nothing is read from the adapter when the dialog closes.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
            }
        });

        // Started on each dialog creation, before show, so every reopening fetches the categories
        // again.
        new loadingTask().execute();


        dialog.show();
        return dialog;
    }



    /**
     * The data comes back through the cats field rather than the task result, which doInBackground
     * returns as null.
     */
    private class loadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Runs off the main thread: defaultEdition may itself ask the server. If the fetch
                // throws, the list stays cleared.
                cats.clear();
                cats.addAll(Topic.getTopics(getActivity(), Tools.defaultEdition(getActivity())));
            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A new adapter per load, so its count of selected topics starts again from zero.
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            // One column, vertical, so each category takes the full width and stacks below the one
            // before it.
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new TopicCatAdapter(cats, getActivity(), totalSelectedItems);
            mRecyclerView.setAdapter(mAdapter);
            // Hidden only after the adapter is set, so the spinner stays up until the list is in
            // place, even when it is empty.
            loading.setVisibility(View.GONE);
        }
    }
}
