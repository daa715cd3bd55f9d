/*
 * Lists the options of an item inside the selectvariable popup, and tapping one starts the
 * purchase for that item and option. The popup's news item supplies the id, title and price. A
 * user with a saved phone number gets an order recorded through DAO.newOrder and a browser opened
 * at a checkout URL; a user without one is sent to ShippingActivity with the item and option.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ShippingActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.pops.selectvariable;

public class VariableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String[] mDataset;
    /**
     * Loaded on each tap rather than in the constructor, so it reflects contact details saved
     * since the list was shown.
     */
    private SharedPreferences preferences;
    private Context context;
    private selectvariable optionspop;

    public VariableAdapter(String[] dataset, Context context,selectvariable pop){
        mDataset=dataset;
        this.context = context;
        optionspop=pop;
    }

    public static class variableViewHolder extends RecyclerView.ViewHolder{
        public View cview;
        public TextView title;

        public  variableViewHolder(View iv){
            super(iv);
            cview = iv.findViewById(R.id.cview);
            title = (TextView)iv.findViewById(R.id.title);
        }
    }
    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final String variable = mDataset[position];
            if (null != holder) {
                variableViewHolder viewHolder = (variableViewHolder) holder;
                View cview = viewHolder.cview;
                viewHolder.title.setText(variable);

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The popup is closed first; its news item is still read below, after
                            // dismissal.
                            optionspop.dismiss();
                        }catch (Exception e){

                        }
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String userPhone=preferences.getString("savedphone","");
                        String userMail=preferences.getString("savedemail","");

                        // A saved phone number is the only test for going straight to checkout;
                        // the email may be empty here and is passed on as it is.
                        if(!userPhone.isEmpty()){
                            try {
                                DAO.newOrder(optionspop.news.getId(), userMail, userPhone, context);
                            }catch (Exception e){

                            }

                           // The item name joins title, id and chosen option with '#', then
                           // Uri.encode escapes it, so title "Cap", id 7 and option "Red" become
                           // Cap%237%23Red; the amount is the price in its string form.
                           String url="https://shop.example/data/v1/senddata.php?cmd=_xclick&business=merchant@shop.example"+
                            "&currency_code=USD&item_name="+	Uri.encode(optionspop.news.getTitle()+"#"+optionspop.news.getId()+"#"+variable)+
                            "&amount="+optionspop.news.getPrice()+
                            "&add=1";
                           try {
                               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                               context.startActivity(i);
                           }catch (Exception e){

                           }
                        }else{
                            // The news item and chosen option go to ShippingActivity as extras
                            // named "news" and "variable"; the context must be an Activity because
                            // of the transition cast below.
                            Intent intent=new Intent(context,ShippingActivity.class);
                            intent.putExtra("news",optionspop.news);
                            intent.putExtra("variable",variable);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_in_left
                            );
                        }
                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_variable,parent,false);
        return new variableViewHolder(v);
    }
}
