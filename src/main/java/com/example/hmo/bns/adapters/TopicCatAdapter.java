/*
 * Lists topic categories, each row holding its own three-column grid driven by a TopicAdapter, and
 * keeps one count of selected topics over all categories. Nested adapters call
 * updateSelectedTopics with +1 or -1, and each call rewrites the summary TextView passed to the
 * constructor.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.TopicCat;

import java.util.ArrayList;

public class TopicCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TopicCat> mDataset;
    /**
     * Starts at zero; only updateSelectedTopics changes it, and nbrOfSelectedTopics reads it.
     */
    private int selectedTopicsCount=0;
    private TextView totalSelectedItems;
    private Context context;

    public TopicCatAdapter(ArrayList<TopicCat> dataset, Context context,TextView totalSelectedItems){
        mDataset=dataset;
        this.context = context;
        this.totalSelectedItems=totalSelectedItems;
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        RecyclerView sectionsList;
        public  myViewHolder(View iv){
            super(iv);
            sectionsList=(RecyclerView)iv.findViewById(R.id.sectionsNewsList);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public int nbrOfSelectedTopics(){
        return selectedTopicsCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicCat cat = mDataset.get(position);
        myViewHolder viewHolder = (myViewHolder)holder;
        viewHolder.sectionsList.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        // A new TopicAdapter is made on every bind; the topics keep their selected flags, so
        // rebinding a category does not count its followed topics twice.
        viewHolder.sectionsList.setAdapter(new TopicAdapter(cat.getTopics(),context,this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic_cat,parent,false);
        return new myViewHolder(v);
    }

    /**
     * The new count picks one of three texts: 0 gives the "none followed yet" string, 1 the
     * single-topic string, and any other value the number, a space and the plural label, so going
     * from 1 with x = 1 shows "2 " followed by that label.
     */
    public void updateSelectedTopics(int x){
        String text="";
        selectedTopicsCount += x;
        if(selectedTopicsCount==0){
            text = context.getString(R.string.No_topics_followed_yet);
        }else if (selectedTopicsCount==1){
              text = context.getString(R.string.one_Topic_followed);
        }else{
            text=""+selectedTopicsCount+" "+context.getString(R.string.x_Topics_followed);
        }
        totalSelectedItems.setText(text);
    }
}
