/*
 * Shows a list of themes as tappable rows, each with the theme's name and its topic count.
 * onCreateViewHolder inflates a row and myViewHolder caches its views, then onBindViewHolder fills
 * them from the Theme at that position and attaches a click handler. A tap follows every topic of
 * the theme, sends the user's preferences through the DAO on a background thread, and opens the
 * notification settings screen.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.NotifconfigureActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Theme> mDataset;
    private Context context;

    public ThemeAdapter(ArrayList<Theme> dataset, Context context){
        mDataset=dataset;
        this.context = context;
    }

    /**
     * Caches the row's clickable container, title and count views so each bind does not repeat the
     * view lookups.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder{
        public View cview;
        public TextView topicTitle,nbrTopics;

        public  myViewHolder(View iv){
            super(iv);
            cview = iv.findViewById(R.id.cview);
            topicTitle=(TextView)iv.findViewById(R.id.topicTitle);
            nbrTopics=(TextView)iv.findViewById(R.id.nbtopics);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final Theme theme = mDataset.get(position);
            if (null != holder) {
                myViewHolder viewHolder = (myViewHolder) holder;
                View cview = viewHolder.cview;
                TextView topicTitle = viewHolder.topicTitle;
                TextView nTopics = viewHolder.nbrTopics;

                topicTitle.setTypeface(Tools.getFont(context));
                topicTitle.setText(theme.getName());
                // The count is the theme's number, a space, then a localized label, so a theme
                // with 4 topics reads as "4 " followed by that label.
                nTopics.setText(theme.getNbrTopics()+" "+context.getString(R.string.nbrtopics));

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Theme.followTopicsFromTheme(theme.getTopics(),context);
                        // DAO.updateUserPreferences runs on its own thread so the tap handler is
                        // not held up by it; the screen change below does not wait for that thread
                        // to finish.
                        final Thread t=new Thread(){
                            @Override
                            public void run() {
                                DAO.updateUserPreferences(context);
                            }
                        };
                        t.start();
                        Intent intent = new Intent(context,NotifconfigureActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme,parent,false);
        return new myViewHolder(v);
    }

}
