/*
 * Binds a list of Setting rows into a notification-settings list. Header rows (id -1) show as a
 * title line and every other row as a toggle or navigation entry. getItemViewType picks the view
 * type from each Setting, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it and wires both the button and the row body to onClickWork. onClickWork branches on the
 * setting type: type 0 flips the stored active flag, updates the icons, may change the app-wide
 * night mode and pushes preferences through DAO; type 1 shows a dialog; type 2 starts an activity.
 * The context is cast to Activity for type 1, so it must be one.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

/**
 * This adapter add setting to notification manager
 */

public class NotifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; the list reference is kept as given, so changes the owner makes to it
     * show here after a notify call.
     */
    private ArrayList<Setting> mDataset;
    private Context context;

    /**
     * Holder for ordinary setting rows from row_notifmanage; cview is the row body, which also
     * takes taps.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public ImageButton setting_btn;
        public TextView setting_title;
        public TextView setting_description;
        public ImageView setting_icon;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.setting_desc);
            setting_btn = v.findViewById(R.id.setting_btn);
            setting_icon=v.findViewById(R.id.setting_icon);
            setting_title = v.findViewById(R.id.setting_title);
            setting_description = v.findViewById(R.id.setting_description);
        }
    }

    /**
     * Holder for header rows from row_setting_line, used when a Setting has id -1.
     */
    public static class lineViewHolder extends RecyclerView.ViewHolder {
        public TextView title_setting;
        public ImageButton icon_setting;


        public lineViewHolder(View v) {
            super(v);
            title_setting = v.findViewById(R.id.title_setting);
            icon_setting = v.findViewById(R.id.icon);

        }
    }

    public NotifAdapter(ArrayList<Setting> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }


    /**
     * Handles a tap on a row or its button. v is not read; the button and icon are passed in so
     * the change shows at once without a rebind.
     */
    private void onClickWork(View v, Setting s, ImageButton imageButton, ImageView icon) {
        // Type 0 is an on/off setting: the stored state from isActive decides which way it flips.
        // After either branch, DAO.updateUserPreferences runs for every type 0 setting.
        if (s.getType() == 0) {
            if (s.isActive(context)) {
                // desactivate option
                s.updateActive(false,context);
                imageButton.setImageResource(R.drawable.icon_b_uncheck2);
                icon.setImageResource(R.drawable.icon_b_bell);

                Toast.makeText(context, s.getToastDesactive(), Toast.LENGTH_SHORT).show();
                // Turning setting 1 off forces the day theme.
                if (s.getId() == 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);// on set le theme jour
                }
                // Turning setting 11 off falls back to what Setting.checkSetting reports for
                // setting 1: with setting 1 on the app goes to night mode, otherwise to day.
                if (s.getId() == 11) {
                    boolean prevState = Setting.checkSetting(1, context, false);
                    if (prevState) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);// on set le theme nuit
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);// on set le theme jour
                    }
                }
            } else {

                // activate option
                s.updateActive(true,context);
                imageButton.setImageResource(R.drawable.icon_b_check2);
                icon.setImageResource(R.drawable.icon_b_bell2);

                Toast.makeText(context, s.getToastActive(), Toast.LENGTH_SHORT).show();
                // Turning setting 1 on forces the night theme.
                if (s.getId() == 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);// on set le theme nuit
                }
                // Turning setting 11 on hands the theme to the automatic mode, which overrides
                // setting 1 until 11 is turned off again.
                if (s.getId() == 11) {

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);// on set le theme automatique

                }
            }
            // update user preferences
            DAO.updateUserPreferences(context);
        } else if (s.getType() == 1) {
            try {
                // Type 1 opens the setting's dialog fragment. show throws for a fragment already
                // added, and in that case a toast with the already_option string is shown instead.
                s.getClassIntent().show(((Activity) context).getFragmentManager(), "");
            }catch (Exception e){
                Toast.makeText(context,context.getString(R.string.already_option),Toast.LENGTH_SHORT).show();
            }
        } else if(s.getType()==2){

            // try to close other fragment
            try {
                // Type 2 first dismisses the setting's dialog if one is open, ignoring any
                // failure, then starts the activity class given by getClassGo.
                s.getClassIntent().dismiss();
            }catch (Exception e){}

            // go to many things
            Intent intent = new Intent(context, s.getClassGo());
            context.startActivity(intent);
        }
    }



    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows (id -1) get view type -1 whatever their type field holds; other rows use
        // getType directly.
        Setting setting = mDataset.get(position);
        if(setting.getId()==-1){
            return -1;
        }
        return setting.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any exception during binding is caught, so a failing row keeps whatever was bound before
        // the failure.
        try {
            final Setting setting = mDataset.get(i);

            if (viewHolder != null) {
                // This id test must match getItemViewType, so that the cast below gets the holder
                // type onCreateViewHolder made for -1.
                if(setting.getId()==-1){
                    // for header title
                    lineViewHolder holder = (lineViewHolder) viewHolder;

                    holder.title_setting.setText(setting.getTitle());
                    holder.icon_setting.setImageResource(setting.getIcon());
                }else{

                    myViewHolder holder = (myViewHolder) viewHolder;

                    final View cview = holder.cview;

                    TextView setting_title = holder.setting_title;
                    TextView setting_description =holder.setting_description;
                    final ImageButton imageButton = holder.setting_btn;
                    final ImageView icon=holder.setting_icon;

                    // Both text views take the app font from Tools.getFont.
                    setting_title.setTypeface(Tools.getFont(context));
                    setting_description.setTypeface(Tools.getFont(context));

                    setting_title.setText(setting.getTitle());
                    setting_description.setText(setting.getDescription());

                    // Inactive rows get the grey check here and active rows the check a tap on
                    // them sets.
                    if(!setting.isActive(context)) {
                        imageButton.setImageResource(R.drawable.icon_g_check);
                    } else {
                        imageButton.setImageResource(R.drawable.icon_b_check2);
                    }

                    // An icon of 0 means none, and the image view is then left as it is.
                    if(setting.getIcon()!=0) icon.setImageResource(setting.getIcon());

                    // Dialog and navigation rows (types 1 and 2) replace the check with a right
                    // arrow. Because this runs after the state check, the arrow wins.
                    if(setting.getType()==1 || setting.getType()==2) imageButton.setImageResource(R.drawable.icon_right);

                    // The button and the row body both run onClickWork, so either tap has the same
                    // effect.
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v, setting, imageButton,icon);
                        }

                    });

                    cview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v, setting, imageButton,icon);
                        }
                    });
                }
            }
        }catch(Exception e){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // -1 is the header view type from getItemViewType; all other types share the
        // row_notifmanage layout.
        if(i==-1){
            View view =from.inflate(R.layout.row_setting_line,viewGroup,false);
            return new lineViewHolder(view);
        }else {
            View view = from.inflate(R.layout.row_notifmanage, viewGroup, false);
            return new myViewHolder(view);
        }
    }


}
