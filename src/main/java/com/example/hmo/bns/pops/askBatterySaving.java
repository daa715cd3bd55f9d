package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.tools.Tools;

/**
 * Asks the user to turn on the automatic low mode on low battery (setting 18). Either answer
 * stores that the question must not be asked again. askDataMobile and askDisableSavingMode ask
 * the same way about their own setting.
 */
public class askBatterySaving extends DialogFragment {

    private final int layout, setting, toast;
    private final boolean active;

    public askBatterySaving() {
        this(R.layout.pop_ask_battery_saving, 18, true, R.string.Displaying_news_okbattery);
    }

    /**
     * The question's layout, the setting and the state it stores on confirm, and the toast then
     * shown.
     */
    protected askBatterySaving(int layout, int setting, boolean active, int toast) {
        this.layout = layout;
        this.setting = setting;
        this.active = active;
        this.toast = toast;
    }

    protected void neverAskAgain() {
        Tools.neverAskBatteryUse(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(layout);
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        lp.windowAnimations = R.style.DialogAnimation;
        pop.getWindow().setAttributes(lp);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel= (Button) pop.findViewById(R.id.cancel);
        Button confirme= (Button) pop.findViewById(R.id.confirme);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neverAskAgain();
                pop.dismiss();
            }
        });

        confirme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id matters to the stored value, so a bare Setting is enough here and the
                // shared settings list is left alone.
                Setting asked = new Setting();
                asked.setId(setting);
                asked.updateActive(active, getActivity());
                neverAskAgain();
                Toast.makeText(getActivity(), getResources().getString(toast), Toast.LENGTH_SHORT).show();
                pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
