/*
 * Shows the user's notifications in a list inside a dialog. Each row has text, a relative time,
 * the sender's photo and a tint for unseen items. Tapping a row closes the dialog and opens the
 * linked news in ReadNewsActivity.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.tools.TimeUtils;

import java.util.ArrayList;

/**
 * Adapter listing the user notifications
 */

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Notification> mDataset;
    private Context context;
    /**
     * The panel holding this list; it is dismissed before a notification opens its news.
     */
    private Dialog dialog;


    public static class myViewHolder extends RecyclerView.ViewHolder {
        LinearLayout zone;
        ImageView photo;
        TextView text;
        TextView timeAgo;
        public myViewHolder(View v) {
            super(v);
            zone = v.findViewById(R.id.notificationZone);
            photo = v.findViewById(R.id.notifPhoto);
            text = v.findViewById(R.id.notifText);
            timeAgo = v.findViewById(R.id.notifTimeAgo);
        }
    }


    public NotificationAdapter(ArrayList<Notification> myDataset, Context context, Dialog dialog) {
        mDataset = myDataset;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        final Notification n = mDataset.get(i);

        if (holder != null) {

            myViewHolder viewHolder = (myViewHolder) holder;
            try {
                viewHolder.text.setText(n.getText(context));
                // getTime holds a timestamp as a decimal string, parsed to long for TimeUtils.ago.
                // A failure in the text or the time is caught, and the photo, tint and click
                // handler are still set after it.
                viewHolder.timeAgo.setText(TimeUtils.ago(Long.parseLong(n.getTime()),context,false));
            }catch (Exception e){}

            n.getUser().putPhoto(context,viewHolder.photo,false);
            // Unseen notifications get a light tint and seen ones are set back to transparent. The
            // reset is needed because a recycled row may still carry the tint of an earlier item.
            if(!n.isSeen()) viewHolder.zone.setBackgroundColor(Color.parseColor("#ffe8e6"));
            else viewHolder.zone.setBackgroundColor(Color.parseColor("#00000000"));

            viewHolder.zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stop panel
                    try {
                        // dismiss is wrapped so that a null dialog does not stop the news from
                        // opening.
                        dialog.dismiss();
                    }catch (Exception ignored){}
                    Intent i = new Intent(context,ReadNewsActivity.class);
                    // The News object is passed as the news extra, so News must be a type that
                    // Intent extras accept.
                    i.putExtra("news",n.getNews());
                    context.startActivity(i);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right ,  R.anim.slide_in_left);

                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // One layout serves every row, so no view type override is needed.
        View view =from.inflate(R.layout.row_notification,viewGroup,false);
        return new myViewHolder(view);
    }


}
