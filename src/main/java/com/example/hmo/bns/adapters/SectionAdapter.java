/*
 * Builds the sectioned news dashboard. Each NewsSection becomes a titled row with its own
 * horizontal news list, an ad banner, or a button to choose more topics, chosen by its type 0, 1
 * or 2. getItemViewType and onCreateViewHolder use the same type codes, so each holder cast in
 * onBindViewHolder matches the layout inflated for it. The loading view passed in is handed on to
 * each nested SectionNewsAdapter. Click handlers cast the context to Activity, so it must be one.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.pops.selectTopics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * This adapter lists the news sections
 */

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NewsSection> mDataset;
    private Context context;
    /**
     * Loading view shared with every nested section adapter; this class only passes it along.
     */
    private final View dsLoading;


    public static class myViewHolder extends RecyclerView.ViewHolder {
         RecyclerView newsList;
         View zone;
         TextView name;

        public myViewHolder(View v) {
            super(v);
            newsList = v.findViewById(R.id.sectionsNewsList);
            zone = v.findViewById(R.id.sectionZone);
            name = v.findViewById(R.id.sectionName);
        }
    }

    public static class btnViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public btnViewHolder(View v) {
            super(v);
            button = v.findViewById(R.id.more_topics_btn);
        }
    }


    /**
     * Holder for the ad row; the banner is found in the ads_dashboard layout.
     */
    public static class adsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        public adsViewHolder(View v) {
            super(v);
            // pour les pubs
            adView = v.findViewById(R.id.adViewNewsBanner);
        }
    }

    public SectionAdapter(ArrayList<NewsSection> myDataset, Context context, View dsLoading) {
        mDataset = myDataset;
        this.context = context;
        this.dsLoading=dsLoading;
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Binding switches on the section's own type; rows of any other type are not bound.
        final NewsSection section = mDataset.get(i);
        int type = section.getType();
        switch (type){
            case 0:
                // news section
                if (viewHolder != null) {

                    myViewHolder holder = (myViewHolder) viewHolder;

                    final View zone = holder.zone;

                    holder.name.setText(section.getName());

                    RecyclerView newsList = holder.newsList;
                    // A new horizontal layout manager and SectionNewsAdapter are set on each bind,
                    // so a recycled row shows only the news of the section now bound.
                    newsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    newsList.setAdapter(new SectionNewsAdapter(section.getNewsList(), context, section.getId(), section.getName(),dsLoading));

                    zone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, CustomNewsActivity.class);
                            // The id is sent as a string by concatenating it with an empty string;
                            // for example, id 12 is sent as the text 12, alongside the section
                            // name.
                            i.putExtra("id", "" + section.getId());
                            i.putExtra("name", section.getName());
                            context.startActivity(i);
                            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });


                }
                break;
            case 1:

                // Pub card
                adsViewHolder adsViewHolder = (SectionAdapter.adsViewHolder) viewHolder;
                AdView adView = adsViewHolder.adView;

                // A new ad request is built and loaded each time this row is bound.
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);

                break;
            case 2:
                btnViewHolder btnViewHolder = (SectionAdapter.btnViewHolder) viewHolder;
                Button btn = btnViewHolder.button;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates and shows a new selectTopics dialog with an empty tag.
                        selectTopics sl = new selectTopics();
                        sl.show(((Activity)context).getFragmentManager(),"");
                    }
                });
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View types 0, 1 and 2 match the cases in onBindViewHolder; any other type returns null.
        switch (i) {

            case 0:
                View sectionView = from.inflate(R.layout.row_section, viewGroup, false);
                return new myViewHolder(sectionView);
            case 1:
                // view for ads in news
                View view = from.inflate(R.layout.ads_dashboard, viewGroup, false);
                return new adsViewHolder(view);
            case 2:
                // view for the more topics button
                View v = from.inflate(R.layout.row_btn_more_topics, viewGroup, false);
                return new btnViewHolder(v);
        }
        return null;
    }


}
