/*
 * Full-screen dialog that lists photo choices in a three-column grid. onCreateDialog binds the
 * views and starts loadingTask, which fetches photo URLs from DAO.getPhotosForUsers in the
 * background. Back on the UI thread, the task either builds UserPhotosAdapter or dismisses when
 * nothing came back. getInstance hands out one static instance, so myDataset and the view fields
 * carry over between openings until onCreateDialog rebinds the views.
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
import com.example.hmo.bns.adapters.UserPhotosAdapter;
import com.example.hmo.bns.data.DAO;

import java.util.ArrayList;

public class changeUserPhoto extends DialogFragment {

    private LinearLayout back;

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private UserPhotosAdapter mAdapter;
    private ArrayList<String> myDataset = new ArrayList<>();
    private View loading;

    private static DialogFragment dialogFragment;

    public static DialogFragment getInstance(){
        if (dialogFragment == null){
            dialogFragment = new changeUserPhoto();
        }
        return dialogFragment;
    }

    /**
     * Inside the AsyncTask inner class, "this" would be the task, so this helper supplies the
     * enclosing fragment to the adapter.
     */
    private changeUserPhoto getThis(){
        return this;
    }

    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(WMLP);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sets the input mode on the host activity's window, not the dialog's, and nothing here
        // resets it on dismiss.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.pop_change_user_photo);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // loading is looked up before loadingTask starts, because onPreExecute shows it right
        // away.
        loading = dialog.findViewById(R.id.loading);
        back = (LinearLayout)  dialog.findViewById(R.id.back);

        mRecyclerView= (RecyclerView) dialog.findViewById(R.id.topicsListRecyclerView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  dismiss();
            }
        });



        new loadingTask().execute();

        dialog.show();
        return dialog;
    }

    private class loadingTask extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... urls) {

            try{
                // Cleared first so a reused instance does not append to the previous opening's
                // photos. If the fetch throws, the list stays empty, and onPostExecute then
                // dismisses.
                myDataset.clear();
                myDataset.addAll(DAO.getPhotosForUsers());
            }catch (Exception e){}

            return null;
        }
        protected void onPostExecute(String url)
        {
            // An empty result, whether from no photos or a failed fetch, closes the dialog instead
            // of showing an empty grid.
            if (myDataset.size()>0){

                mLayoutManager = new StaggeredGridLayoutManager(3,
                        StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);

                // The activity is passed twice and the fragment once, so the adapter can reach
                // both the host and this dialog.
                mAdapter = new UserPhotosAdapter(myDataset, getActivity() , getThis() , getActivity());
                mRecyclerView.setAdapter(mAdapter);

            }else{
                dismiss();
            }
            // The spinner is hidden in both branches.
            loading.setVisibility(View.GONE);

        }
        /**
         * Runs on the UI thread before doInBackground, so the spinner is visible during the fetch.
         */
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }
    }

}
