/*
 * Shows a grid of candidate profile photos inside the changeUserPhoto popup, and tapping one makes
 * it the user's photo. The tap saves the URL on the stored User, sends the user through
 * DAO.createAccount, refreshes the photo on the settings screen when there is one, and closes the
 * popup.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.changeUserPhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> mDataset=new ArrayList<>();
    private changeUserPhoto pop;
    private SettingsActivity activity;
    private Context context;

    public UserPhotosAdapter(ArrayList<String> dataset, Activity context,changeUserPhoto pop,Activity activity){
        // Copies the URLs into this adapter's own list, so later changes to the caller's list do
        // not alter what is shown.
        mDataset.clear();
        mDataset.addAll(dataset);
        this.context = context;
        this.pop=pop;
        // If the activity is not a SettingsActivity the cast throws, the exception is swallowed,
        // and activity stays null.
        try {
            this.activity = (SettingsActivity)activity;
        }catch (Exception e){

        }
    }

    public static class myViewHolder extends RecyclerView.ViewHolder{
        ImageView photoView;

        public  myViewHolder(View iv){
            super(iv);
            photoView=(ImageView)iv.findViewById(R.id.userPhoto);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final String photoUrl = mDataset.get(position);
            if (null != holder) {
                myViewHolder viewHolder = (myViewHolder) holder;
                Picasso.with(context).load(photoUrl).into(viewHolder.photoView);
                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user is read from storage at tap time, so only its photo differs
                        // from what was saved.
                        User user = User.getUser(context);
                        user.setPhoto(photoUrl);
                        User.updateUser(user,context);
                        DAO.createAccount(context,user);
                        // With activity null this call throws and is caught, so the popup is still
                        // dismissed below.
                        try {
                            activity.loadUserPhoto(user);
                        }catch (Exception e){

                        }
                        pop.dismiss();
                    }
                });
            }
        }catch (Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_photo,parent,false);
        return new myViewHolder(v);
    }
}
