/*
 * Lists editions in a RecyclerView inside a dialog fragment and switches the app to the edition
 * tapped. onCreateViewHolder inflates row_edition_langue, myViewHolder finds its views, and
 * onBindViewHolder fills in the name, description and icon and sets the row's click handler. A
 * click records the new edition, closes the dialog, clears the stored topics, pushes preferences
 * and opens selectTopics so topics can be chosen again.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.pops.selectTopics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditionAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Edition> mDataset;
    /**
     * The dialog that hosts this list; a row click closes it.
     */
    private DialogFragment fragment;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public EditionAdapter(ArrayList<Edition> items, DialogFragment fgt) {
        this.mDataset = items;
        // The context comes from the fragment's activity, so the fragment must already be attached
        // when the adapter is built. Clicks later cast this context to Activity to show the next
        // dialog.
        context = fgt.getActivity();
        fragment=fgt;
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so every row comes from the same layout.
        return 0;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_edition_langue, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Failures while binding are swallowed, and the row stays as it was.
        try
        {
            final Edition edition = mDataset.get(position);
            if (holder != null) {
                // get reference to the row
                myViewHolder viewHolder       =  (myViewHolder) holder;
                // get all elements from the row
                final View cview=viewHolder.cview;
                TextView   edition_title      = viewHolder.edition_title;
                TextView   edition_description       = viewHolder.edition_description;
                ImageView  edition_icon  = viewHolder.edition_icon;

                // filling view
                edition_title.setText(edition.getName());
                edition_description.setText(edition.getDescription());
                // Icon load failures are ignored; the title and description are already set by
                // then.
                try {Picasso.with(context).load(edition.getIcon()).into(edition_icon);} catch (Exception e){}
                // click on the row ---------------------------------------------------------------------
                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edition is updated first, and the later steps keep this order: local
                        // topics are removed before preferences are sent and before the topic
                        // picker opens.
                        Edition.updateEdition(context,edition.getId());
                        // dismiss current dialogue
                        try {fragment.dismiss();} catch (Exception e){}
                        // remove all topics in the local database so you can update them
                        DBS.getInstance(context).removeAllTopics();
                        // launch user preferences update
                        DAO.updateUserPreferences(context);
                        // start the view that lets you select new topics
                        selectTopics topicsPop = new selectTopics();
                        // The picker is shown through the activity's fragment manager, because the
                        // current dialog has just been dismissed.
                        topicsPop.show(((Activity)context).getFragmentManager(),"");

                    }
                });
            }
        }catch (Exception e){}
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View           cview;
        public ImageView      edition_icon;
        public TextView       edition_title;
        public TextView       edition_description;

        public myViewHolder(View itemView) {
            super(itemView);
            cview                = itemView.findViewById(R.id.cview);

            edition_icon       = (ImageView) itemView.findViewById(R.id.edition_icon);
            edition_title    = (TextView)  itemView.findViewById(R.id.edition_title);
            edition_description  = (TextView)  itemView.findViewById(R.id.edition_description);

        }
    }
}
