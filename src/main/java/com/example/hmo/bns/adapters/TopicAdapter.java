/*
 * Shows the topics of one category in a grid, each row with a title, an image and a followed or
 * unfollowed look, and lets the user toggle following by tapping. Each Topic's selected flag
 * mirrors what its row shows, while the shared TopicCatAdapter keeps the running count of selected
 * topics across all categories. Binding sets the look from the topic's stored follow state. A tap
 * flips the look, calls follow or unfollow on the topic, then saves user preferences through the
 * DAO.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Topic> mDataset;
    /**
     * Owner of the selected-topic count; updateFollowedUi and updateUnfollowedUi report +1 or -1
     * to it.
     */
    private TopicCatAdapter catAdapter;
    private Context context;

    public TopicAdapter(ArrayList<Topic> dataset, Context context,TopicCatAdapter catAdapter){
        mDataset=dataset;
        this.context = context;
        this.catAdapter=catAdapter;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        public View cview;
        public ImageView topicImage,checked;
        public TextView topicTitle;
        public LinearLayout topicZone;

        public  myViewHolder(View iv){
            super(iv);
            cview = iv.findViewById(R.id.cview);
            topicZone=(LinearLayout) iv.findViewById(R.id.topicZone);
            checked=(ImageView)iv.findViewById(R.id.checked);
            topicTitle=(TextView)iv.findViewById(R.id.topicTitle);
            topicImage=(ImageView)iv.findViewById(R.id.topicImage);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Marks the row as followed with a red background, white title and visible check icon. For
     * example, a followed topic bound for the first time has its flag false, so the count goes
     * from 0 to 1; binding it again leaves the count at 1 because the flag is now true.
     */
    private void updateFollowedUi(myViewHolder viewHolder, Topic topic, ImageView checked){
        viewHolder.topicZone.setBackgroundColor(Color.parseColor("#ee3234"));
        viewHolder.topicTitle.setTextColor(Color.parseColor("#FFFFFF"));
        // the count moves only when the topic changes state, not each time its row is bound
        if(!topic.isSelected()) catAdapter.updateSelectedTopics(1);
        topic.setSelected(true);
        updateTotalTopicsDisplay();
        checked.setVisibility(View.VISIBLE);
    }

    private void updateUnfollowedUi(myViewHolder viewHolder, Topic topic, ImageView checked){
        viewHolder.topicZone.setBackgroundColor(Color.parseColor("#FFFFFF"));
        viewHolder.topicTitle.setTextColor(Color.parseColor("#333333"));
        // Mirror of the follow case: a selected topic turning unfollowed lowers the count by one,
        // while one already unselected leaves it unchanged.
        if(topic.isSelected()) catAdapter.updateSelectedTopics(-1);
        topic.setSelected(false);
        updateTotalTopicsDisplay();
        checked.setVisibility(View.GONE);
    }

    private void updateTotalTopicsDisplay(){
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final Topic topic = mDataset.get(position);
            if (null != holder) {
                final myViewHolder viewHolder = (myViewHolder) holder;
                View cview = viewHolder.cview;
                TextView topicTitle = viewHolder.topicTitle;
                ImageView topicImage=viewHolder.topicImage;
                final ImageView checked= viewHolder.checked;

                topicTitle.setTypeface(Tools.getFont(context));
                topicTitle.setText(topic.getTitle());

                Picasso.with(context).load(topic.getPhoto()).into(topicImage);

                // The stored follow state, not the selected flag, decides the initial look, so
                // each bind brings the flag and the count in line with storage.
                if(topic.isFollowed(context)){
                    updateFollowedUi(viewHolder,topic,checked);
                }else{
                    updateUnfollowedUi(viewHolder,topic,checked);
                }

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selected flag set during binding decides the direction of the
                        // toggle; the look and the count change before the topic's stored follow
                        // state is updated.
                        if(topic.isSelected()){
                            updateUnfollowedUi(viewHolder, topic,checked);
                            topic.unfollow(context);
                        }else {
                            updateFollowedUi(viewHolder, topic, checked);
                            topic.follow(context);
                        }
                        DAO.updateUserPreferences(context);
                    }
                });
            }
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic,parent,false);
        return new myViewHolder(v);
    }
}
