package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This adapter lists one section's news in a horizontal row. Items of view type 1 are news; the
 * trailing item of view type 0 (added by DAO.getSections) is a "more" card that opens the whole
 * section in CustomNewsActivity.
 */
public class SectionNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<News> mDataset;
    private Context context;
    private int sectionId;
    private String sectionName;

    /**
     * The section's loading view that SectionAdapter hands over is not needed by these rows.
     */
    public SectionNewsAdapter(ArrayList<News> items, Context context, int id, String name, View loading) {
        mDataset = items;
        this.context = context;
        this.sectionId = id;
        this.sectionName = name;
    }

    /**
     * Same as NewsAdapter: the item travels as the "news" extra, and the cast needs an Activity
     * context.
     */
    private void clickToReadNews(News news) {
        Intent intent = new Intent(context, ReadNewsActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }

    /**
     * Same extras as SectionAdapter's section name bar: the id as a string, and the name.
     */
    private void clickToMoreNews() {
        Intent i = new Intent(context, CustomNewsActivity.class);
        i.putExtra("id", "" + sectionId);
        i.putExtra("name", sectionName);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        try {
            return mDataset.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section_news, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final News news = mDataset.get(position);
        if (holder != null) {
            myViewHolder viewHolder = (myViewHolder) holder;

            if (news.getViewType() == 0) {
                // more card
                viewHolder.newsZone.setVisibility(View.GONE);
                viewHolder.moreNews.setVisibility(View.VISIBLE);
                viewHolder.cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickToMoreNews();
                    }
                });
                return;
            }

            viewHolder.moreNews.setVisibility(View.GONE);
            viewHolder.newsZone.setVisibility(View.VISIBLE);

            viewHolder.title_news.setText(news.getTitle());
            // tempsnews holds seconds since the epoch; a value that does not parse leaves the
            // label empty.
            try {
                viewHolder.timeAgo.setText(TimeUtils.ago(Long.parseLong(news.getTemps()), context, false));
            } catch (Exception e) {
                viewHolder.timeAgo.setText("");
            }
            try {
                Picasso.with(context).load(news.getImage()).resize(0, 200).into(viewHolder.imageNews);
            } catch (Exception e) {
            }

            viewHolder.cview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToReadNews(news);
                }
            });
        }
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public View newsZone;
        public View moreNews;
        public ImageView imageNews;
        public TextView title_news;
        public TextView timeAgo;

        public myViewHolder(View itemView) {
            super(itemView);
            cview = itemView.findViewById(R.id.cview);
            newsZone = itemView.findViewById(R.id.newsZone);
            moreNews = itemView.findViewById(R.id.moreNews);
            imageNews = (ImageView) itemView.findViewById(R.id.imageNews);
            title_news = (TextView) itemView.findViewById(R.id.title_news);
            timeAgo = (TextView) itemView.findViewById(R.id.timeAgo);
        }
    }
}
