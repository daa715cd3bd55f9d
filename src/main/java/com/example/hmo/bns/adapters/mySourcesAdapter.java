/*
 * Lists news sources mixed with header lines and lets the user follow or stop following each
 * source. A Source with id 0 is a header: getItemViewType maps it to type 0, onCreateViewHolder
 * inflates the line layout for it, and onBindViewHolder casts to lineViewHolder and sets only its
 * title. Every other source gets a row with name, URL, icon and a follow/unfollow button pair, of
 * which one is visible at a time. A source counts as followed when it is not banned, and the
 * buttons ban or unban it.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Source;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class mySourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Source> mDataset;
    private Context context;
    /**
     * Holds the state of the last source bound; it is recomputed before each use, so it carries
     * nothing between rows.
     */
    private boolean followed=true;

    public mySourcesAdapter(ArrayList<Source> dataset, Context context){
        mDataset=dataset;
        this.context = context;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        public TextView newsSourceName,newsSourceUrl;
        public ImageView newsSourceicon;
        public ImageButton followBtn,unfollowBtn;

        public  myViewHolder(View iv){
            super(iv);
            newsSourceName=(TextView)iv.findViewById(R.id.newsSourceName);
            newsSourceUrl=(TextView)iv.findViewById(R.id.newsSourceUrl);
            newsSourceicon=(ImageView)iv.findViewById(R.id.newsSourceicon);
            followBtn=(ImageButton)iv.findViewById(R.id.followBtn);
            unfollowBtn=(ImageButton)iv.findViewById(R.id.unfollowBtn);
        }
    }

    /**
     * Header row holding only a title.
     */
    public static class lineViewHolder extends RecyclerView.ViewHolder{
        public TextView title;

        public lineViewHolder(View iv){
            super(iv);
            title=(TextView)iv.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        Source source = mDataset.get(position);
        // onBindViewHolder uses the same id test, so the holder type created for a position
        // matches the cast there; for example id 0 gives the line layout and a header title, id 5
        // the full source row.
        if (source.getId()==0) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * Followed look: shows the unfollow button and hides the follow button, so the visible button
     * stops following.
     */
    private void followUI(ImageButton followBtn,ImageButton unfollowBtn){
        unfollowBtn.setVisibility(View.VISIBLE);
        followBtn.setVisibility(View.GONE);
    }

    private void unfollowUI(ImageButton followBtn,ImageButton unfollowBtn){
        followBtn.setVisibility(View.VISIBLE);
        unfollowBtn.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final Source source = mDataset.get(position);
            if (null != holder) {
                if(source.getId()==0){
                    lineViewHolder viewHolder = (lineViewHolder) holder;
                    viewHolder.title.setText(source.getName());
                }else {
                    myViewHolder viewHolder = (myViewHolder) holder;
                    TextView name = viewHolder.newsSourceName;
                    TextView url = viewHolder.newsSourceUrl;
                    ImageView icon = viewHolder.newsSourceicon;
                    final ImageButton followBtn = viewHolder.followBtn;
                    final ImageButton unfollowBtn = viewHolder.unfollowBtn;

                    name.setText(source.getName());
                    url.setText(source.getUrl());
                    Picasso.with(context).load(source.getIcon()).into(icon);
                    // For example, a banned source yields followed = false and shows only the
                    // follow button.
                    followed=!source.isBanned(context);
                    // recycled rows must be reset for followed sources too
                    if(!followed) unfollowUI(followBtn,unfollowBtn);
                    else followUI(followBtn,unfollowBtn);

                    // Tapping follow swaps the buttons first, then unbans the source so it counts
                    // as followed on the next bind.
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            followUI(followBtn,unfollowBtn);
                            source.unbanne(context);
                        }
                    });
                    // Tapping unfollow does the reverse: it shows the follow button and bans the
                    // source.
                    unfollowBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unfollowUI(followBtn,unfollowBtn);
                            source.banne(context);
                        }
                    });
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View rowView = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 0 gets the full source row.
        if (viewType == 0) {
            rowView = inflater.inflate(R.layout.row_my_source_line, parent, false);
            vh = new lineViewHolder(rowView);
        } else {
            rowView = inflater.inflate(R.layout.row_my_news_source, parent, false);
            vh = new myViewHolder(rowView);
        }
        return vh;
    }
}
