/*
 * Fills a RecyclerView with product cards built from a list of News: title, current price,
 * struck-through old price, days left, a discount percentage and an image. onCreateViewHolder
 * inflates row_product for every position and myViewHolder finds the row's views. onBindViewHolder
 * fills those views and makes the card, the title and the image open ReadNewsActivity with the
 * tapped item. The list is public and is read on each count and bind, so the adapter shows
 * whatever it holds at that moment.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.models.News;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HashMap<Integer, Object> banners = new HashMap<Integer, Object>();
    /**
     * Public, so other code can replace or change it; getItemCount treats a null list as empty.
     */
    public ArrayList<News> mDataset;
    private Context context;
    private int newsType;
    int offset = 0;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NewsAdapter(ArrayList<News> items, Activity ctx, int latestNewsPosition, int newsType) {
        mDataset = items;
        context = ctx;
        offset = latestNewsPosition;
        this.newsType = newsType;
        banners.clear();
    }


    /**
     * Opens the detail screen with the News object as the "news" extra, so News must be
     * Serializable or Parcelable for this putExtra to compile. It then plays a slide-in
     * transition, which requires the context to be an Activity.
     */
    private void clickToReadNews(News news) {
        Intent intent = new Intent(context, ReadNewsActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }

    private NewsAdapter getAdapter() {
        return this;
    }

    private NewsAdapter getThis() {
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every position.
        return 0;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        try {
            return mDataset.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_product, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final News news = mDataset.get(position);
        if (holder != null) {
            // get reference to the row
            myViewHolder viewHolder = (myViewHolder) holder;

            // get all elements from the row
            final View cview = viewHolder.cview;
            TextView oldprice = viewHolder.oldprice;
            final TextView title_news = viewHolder.title_news;
            TextView price = viewHolder.price;
            TextView dayLeft = viewHolder.dayLeft;
            TextView promo = viewHolder.promo;
            final ImageView imageNews = viewHolder.imageNews;

            // filling view
            // price old
            oldprice.setText("$" + news.getOldprice(), TextView.BufferType.SPANNABLE);
            // With BufferType.SPANNABLE the TextView holds a Spannable, so this cast succeeds. The
            // strike then covers the whole text, dollar sign included, as in "$80".
            Spannable spannable = (Spannable) oldprice.getText();
            spannable.setSpan(new StrikethroughSpan(), 0, oldprice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldprice.setText(spannable);

            //title
            title_news.setText(news.getTitle());
            // price
            price.setText("$" + news.getPrice());
            // day left
            dayLeft.setText(news.getDayleft() + " left");
            // promo
            float discountPercent = news.getOldprice() > 0 ? 100.0f - news.getPrice() * 100.0f / news.getOldprice() : 0;
            // The discount is 100 minus the price as a percentage of the old price, truncated by
            // the int cast. An old price of 80 and a price of 60 give 25, shown as "-25%"; 90 and
            // 60 give 33.33, shown as "-33%". An old price of 0 or less skips the division and
            // shows "-0%".
            promo.setText("-" + (int) discountPercent + "%");

            try{
                // resize(0, 200) scales the image to 200 pixels high, with the width following the
                // aspect ratio. The view is made visible only when the load succeeds, and a failed
                // load changes nothing.
                Picasso.with(context).load(news.getImage()).resize(0, 200).into(imageNews, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageNews.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }catch (Exception e){
                // If starting the load throws, a request with a null path is made for the same
                // view instead.
                Picasso.with(context).load((String) null).into(imageNews);
            }

            // open the item on click ---------------------------------------------------------------------
            cview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToReadNews(news);
                }
            });
            title_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToReadNews(news);
                }
            });

            imageNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToReadNews(news);
                }
            });
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind reads fields instead of
     * searching the layout.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView title_news;
        TextView dayLeft;
        TextView promo;
        public TextView oldprice;
        public TextView price;
        public TextView timeAgo;
        public ImageView imageNews;
        public TextView sourceName;
        public ImageView sourceIcon;
        public View sourceInfo;
        public ImageButton alert;
        public TextView tlike;
        public TextView tcomment;
        public TextView tpartage;
        TextView breakingLine;
        LinearLayout likeCountZone;
        LinearLayout commentCountZone;
        LinearLayout shareCountZone;
        View videoBadge;
        View liveBadge;
        View trendingBadge;
        View videoPlay;
        LinearLayout ctaZone;
        TextView callToAction;
        View cityBadgeZone;
        TextView cityName;
        LinearLayout blockEmoji;

        public myViewHolder(View itemView) {
            super(itemView);

            cview = itemView.findViewById(R.id.cview);
            title_news = (TextView) itemView.findViewById(R.id.title_news);
            dayLeft = (TextView) itemView.findViewById(R.id.dayleft);
            promo = (TextView) itemView.findViewById(R.id.promo);
            oldprice = (TextView) itemView.findViewById(R.id.oldprice);
            price = (TextView) itemView.findViewById(R.id.price);
            timeAgo = (TextView) itemView.findViewById(R.id.timeAgo);
            imageNews = (ImageView) itemView.findViewById(R.id.imageNews);
            sourceName = (TextView) itemView.findViewById(R.id.sourceName);
            sourceIcon = (ImageView) itemView.findViewById(R.id.sourceIcon);
            sourceInfo = itemView.findViewById(R.id.sourceInfo);
            alert = (ImageButton) itemView.findViewById(R.id.alert);
            tlike = (TextView) itemView.findViewById(R.id.tlike);
            tcomment = (TextView) itemView.findViewById(R.id.tcomment);
            tpartage = (TextView) itemView.findViewById(R.id.tpartage);
            breakingLine = (TextView) itemView.findViewById(R.id.breakingLine);
            likeCountZone = (LinearLayout) itemView.findViewById(R.id.likecount);
            commentCountZone = (LinearLayout) itemView.findViewById(R.id.countcomment);
            shareCountZone = (LinearLayout) itemView.findViewById(R.id.countpartage);
            videoBadge = itemView.findViewById(R.id.videobadge);
            liveBadge = itemView.findViewById(R.id.livebadge);
            trendingBadge = itemView.findViewById(R.id.trendingbadge);
            videoPlay = itemView.findViewById(R.id.videoplay);
            ctaZone = (LinearLayout) itemView.findViewById(R.id.cta);
            callToAction = (TextView) itemView.findViewById(R.id.call_to_action);
            cityBadgeZone = itemView.findViewById(R.id.cityBadgeZone);
            cityName = (TextView) itemView.findViewById(R.id.cityName);
            blockEmoji = (LinearLayout) itemView.findViewById(R.id.blockemoji);
        }
    }
}
