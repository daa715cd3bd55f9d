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
 * Asks the user to turn off the always-on low data mode (setting 19). Either answer
 * stores that the question must not be asked again.
 */
public class askDisableSavingMode extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_ask_disable_saving_mode);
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
                Tools.neverAskDisallowSavingMode(getActivity());
                pop.dismiss();
            }
        });

        confirme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id matters to the stored value, so a bare Setting is enough here and the
                // shared settings list is left alone.
                Setting savingMode = new Setting();
                savingMode.setId(19);
                savingMode.updateActive(false, getActivity());
                Tools.neverAskDisallowSavingMode(getActivity());
                Toast.makeText(getActivity(), getResources().getString(R.string.Displaying_news_koresource), Toast.LENGTH_SHORT).show();
                pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
