/*
 * Binds the app settings list. Header rows (id -1) show as a title line, and other Setting rows
 * show a switch for on/off types or a forward button for types that open a dialog or an activity.
 * Taps on the switch or the row body go to onClickWork. For type 0 it flips the stored state and
 * the switch, adjusts night mode for ids 1 and 11, and pushes preferences through DAO only for id
 * 6. It shows the setting's dialog for type 1 and starts its activity for type 2. The context is
 * cast to Activity to show dialogs, so it must be one.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Setting;

import java.util.ArrayList;

/**
 * This adapter lists the app settings
 */

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Setting> mDataset;
    private Context context;

    /**
     * Holder for ordinary rows from row_settings. onBindViewHolder shows the button and hides the
     * switch for type 1 and 2 rows.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;

        public SwitchCompat switchCompat;
        public ImageButton setting_btn;
        public TextView setting_title;
        public TextView setting_description;
        public ImageButton setting_icon;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.setting_desc);

            switchCompat=v.findViewById(R.id.setting_switch);
            setting_btn = v.findViewById(R.id.setting_btn);
            setting_icon=v.findViewById(R.id.setting_icon);
            setting_title = v.findViewById(R.id.setting_title);
            setting_description = v.findViewById(R.id.setting_description);
        }
    }

    /**
     * Header holder from row_setting_line, used for rows with id -1.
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

    public SettingsAdapter(ArrayList<Setting> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;
    }

    /**
     * v is not read; the button and switch are passed in so the row updates at once without a
     * rebind.
     */
    private void onClickWork(View v,Setting s,ImageButton imageButton ,SwitchCompat switchCompat){
        if(s.getType()==0) {
            // The stored state from isActive, not the switch position, decides which way the
            // setting flips. setChecked then brings the switch in line with the new state.
            if (s.isActive(context)) {
                // desactivate option
                s.updateActive(false, context);
                // For type 0 the forward button is hidden whichever way the setting flips.
                imageButton.setVisibility(View.GONE);
                switchCompat.setChecked(false);

                Toast.makeText(context, s.getToastDesactive(), Toast.LENGTH_SHORT).show();
                // Setting 1 off gives the day theme. Setting 11 off goes back to night or day,
                // following what Setting.checkSetting reports for setting 1.
                if (s.getId() == 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);// on set le theme jour
                }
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
                s.updateActive(true, context);
                imageButton.setVisibility(View.GONE);
                switchCompat.setChecked(true);

                Toast.makeText(context, s.getToastActive(), Toast.LENGTH_SHORT).show();
                // Setting 1 on gives the night theme.
                if (s.getId() == 1) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);// on set le theme nuit
                }
                // Setting 11 on gives the automatic mode, which stays in force over setting 1
                // until 11 is turned off.
                if (s.getId() == 11) {

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);// on set le theme automatique

                }
            }
            // Only setting 6 sends the preferences through DAO after a toggle, whereas
            // NotifAdapter sends them for every type 0 toggle.
            if (s.getId() == 6) {
                // update user preferences
                DAO.updateUserPreferences(context);
            }
        }else if (s.getType() ==1){



            try {
                // show throws for a dialog fragment already added, and in that case the toast with
                // already_option is shown instead.
                s.getClassIntent().show(((Activity) context).getFragmentManager(), "");
            }catch(Exception e){
                Toast.makeText(context,context.getString(R.string.already_option),Toast.LENGTH_SHORT).show();
            }


        }else if(s.getType()==2){

            // try to close other fragment
            try {
                // Type 2 dismisses the setting's dialog if there is one, ignoring any failure,
                // before starting the getClassGo activity.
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
        // Header rows (id -1) get view type -1 regardless of their type, so onCreateViewHolder
        // inflates the header layout for them.
        Setting setting = mDataset.get(position);
        if(setting.getId()==-1){
            return -1;
        }
        return setting.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any exception while binding is caught, and the row keeps whatever was bound before the
        // failure.
        try {
            final Setting setting = mDataset.get(i);

            if (viewHolder != null) {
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
                    final SwitchCompat switchCompat=holder.switchCompat;
                    final ImageButton imageButton = holder.setting_btn;
                    ImageButton icon=holder.setting_icon;

                    setting_title.setText(setting.getTitle());
                    setting_description.setText(setting.getDescription());

                    // The switch reflects the stored state, and an inactive row also hides the
                    // forward button.
                    if(!setting.isActive(context)) {
                        switchCompat.setChecked(false);
                        imageButton.setVisibility(View.GONE);
                    }else switchCompat.setChecked(true);

                    if(setting.getIcon()!=0) (icon).setImageResource(setting.getIcon());

                    // Type 1 and 2 rows replace the switch with the icon_go button. Because this
                    // runs after the state check, the button is shown even for an inactive
                    // setting.
                    if(setting.getType()==1||setting.getType()==2) {
                        imageButton.setImageResource(R.drawable.icon_go);
                        imageButton.setVisibility(View.VISIBLE);
                        switchCompat.setVisibility(View.GONE);
                    }




                    // Both the switch and the row body run onClickWork; no listener is set on the
                    // forward button here.
                    switchCompat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v,setting,imageButton,switchCompat);
                        }
                    });

                    cview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickWork(v,setting,imageButton,switchCompat);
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
        // -1 is the header type; every other type uses row_settings.
        if(i==-1){
            View view =from.inflate(R.layout.row_setting_line,viewGroup,false);
            return new lineViewHolder(view);
        }else {
            View view = from.inflate(R.layout.row_settings, viewGroup, false);
            return new myViewHolder(view);
        }
    }


}
