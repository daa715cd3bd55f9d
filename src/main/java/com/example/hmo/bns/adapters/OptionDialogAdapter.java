/*
 * Lists the actions offered in a dialog for one news item, such as banning its source or
 * unfollowing its topic. Each option's title gets the source name or topic title appended. A tap
 * runs the action chosen by option id, removes the news from the feed list shown by the caller's
 * NewsAdapter, and closes the dialog. If updating the feed fails, the activity behind the dialog
 * is sent back instead.
 */
package com.example.hmo.bns.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.OptionDialog;

import java.util.ArrayList;

/**
 * This adapter lists the options of a news dialog
 */

public class OptionDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<OptionDialog> mDataset;
    private Context context;
    private News news;
    private DialogFragment dialogFragment;
    private ArrayList<News> newsList;
    private NewsAdapter adapter;

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView titleOption;
        public TextView descriptionOption;
        public ImageButton iconOption;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.bannsource);
            iconOption = v.findViewById(R.id.iconOpion);
            titleOption = v.findViewById(R.id.titleOption);
            descriptionOption = v.findViewById(R.id.descriptionOption);
        }
    }


    /**
     * news is the item these options act on. newsList and adapter are the feed list and its
     * adapter, updated when an option hides that item.
     */
    public OptionDialogAdapter(ArrayList<OptionDialog> myDataset,
                               Context context,
                               DialogFragment dialogFragment,
                               News n,
                               NewsAdapter adapter,
                               ArrayList<News> newsList) {
        mDataset = myDataset;
        this.context = context;
        this.news=n;
        this.dialogFragment=dialogFragment;
        this.adapter=adapter;
        this.newsList=newsList;
    }

    /**
     * Drops the news from the shared feed list and refreshes its adapter. If that throws, for
     * example when no list or adapter was given, it calls onBackPressed on the dialog's activity
     * and ignores any failure there.
     */
    private void removeNewsFromList(){
        try{
            newsList.remove(news);
            adapter.notifyDataSetChanged();

        }catch(Exception ignored){
            try {
                dialogFragment.getActivity().onBackPressed();
            }catch(Exception e){}
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * The view type is the option type, but onCreateViewHolder uses the same layout for every
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            final OptionDialog option = mDataset.get(i);
            if (viewHolder != null) {

                // Suffix appended to the title. It stays empty for other types, or when the name
                // is the literal text "null".
                String text="";
                try {
                    // Example: an option of type 1 titled Ban, whose news has the source name
                    // Daily, shows Ban (Daily). A missing source or topic throws inside this block
                    // and leaves the suffix empty.
                    switch (option.getType()) {
                        case 1:
                            // banne source
                            if (!news.getSource().getName().equals("null"))
                                text = " (" + news.getSource().getName() + ")";
                            break;
                        case 2:
                            // topic title
                            if (!news.getTopic().getTitle().equals("null"))
                                text = " (" + news.getTopic().getTitle() + ")";
                            break;

                        default:

                            break;
                    }
                }catch (Exception e){}

                myViewHolder holder = (myViewHolder) viewHolder;

                final View cview = holder.cview;
                ImageButton iconOption = holder.iconOption;
                TextView titleOption = holder.titleOption;
                TextView descriptionOption = holder.descriptionOption;

                iconOption.setImageResource(option.getIcon());
                titleOption.setText(option.getTitle()+text);
                descriptionOption.setText(option.getDescription());

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is chosen by option id, not by type: id 1 bans the source and
                        // id 2 unfollows the topic, and each then removes the item from the feed.
                        switch (option.getId()){
                            case 1:
                                // banne source
                                news.getSource().banne(context);
                                removeNewsFromList();
                                break;
                            case 2:
                                // unfollow topic
                                news.getTopic().unfollow(dialogFragment.getActivity());
                                removeNewsFromList();
                                break;
                            default:

                                break;
                        }
                        // Every tap closes the dialog, including taps on ids that have no action.
                        dialogFragment.dismiss();

                    }
                });
            }
        }catch(Exception e){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        View view =from.inflate(R.layout.row_optiondialog,viewGroup,false);
        return new myViewHolder(view);
    }


}
