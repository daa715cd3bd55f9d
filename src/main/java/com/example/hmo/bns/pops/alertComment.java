/*
 * Bottom dialog that offers to report one comment or cancel. Reporting shows a confirmation toast,
 * sends the comment id through DAO.updatecomment and dismisses, without waiting for the request's
 * result. onSaveInstanceState stores the comment, and onCreateDialog restores it, so a dialog
 * rebuilt after a configuration change keeps its target.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.OptionDialogAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.OptionDialog;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class alertComment extends DialogFragment {

    public LinearLayout bancomment;
    public LinearLayout cancelblock;
    /**
     * Must be assigned before the dialog is created; a re-created dialog reads it back from its
     * saved state. It is dereferenced in onCreateDialog and in the report click handler.
     */
    public Comment comment;
    public ArrayList<Comment> mDataset;
    public CommentAdapter adapter;

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private OptionDialogAdapter mAdapter;
    private ArrayList<OptionDialog> myDataset = new ArrayList<>();


    public alertComment(){

    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the comment before the log line and the click handler read it.
        if (savedInstanceState != null) {
            comment = (Comment) savedInstanceState.getSerializable("comment");
        }
        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(WMLP);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_banne_comment);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        cancelblock = (LinearLayout) dialog.findViewById(R.id.cancelblock) ;
        bancomment = (LinearLayout) dialog.findViewById(R.id.bancomment) ;

        // Cancel only dismisses, with no server call.
        cancelblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Debug log of the target id, which lets a report be matched to its comment.
        Log.d("###","commentid: " + comment.getId());



        bancomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears before the request is sent, and the dialog closes whatever the
                // request's outcome.
                Tools.showToast(getActivity().getResources().getString(R.string.report_comment_received), getActivity());
                DAO.updatecomment(comment.getId(),getActivity());
                dismiss();
            }
        });


        dialog.show();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("comment", comment);
    }
}
