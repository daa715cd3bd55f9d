/*
 * Shows a cancelable, title-less welcome dialog as wide as the screen, with a transparent window
 * background. It marks the welcome as seen only when its button is pressed.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hmo.bns.R;

/**
 * Welcome message for a first opening. Closing it with the button stores "popfirsttime" = 1, the
 * preference DashboardActivity reads.
 */
public class popfirsttime extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_first_time);
        // Back or an outside touch also closes the dialog, but only the button below writes the
        // preference, so those exits leave it unset.
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Copying the current attributes keeps the window's other settings while the width, height
        // and animation are replaced.
        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        lp.windowAnimations = R.style.DialogAnimation;
        pop.getWindow().setAttributes(lp);
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button confirme= (Button) pop.findViewById(R.id.confirme);

        confirme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // commit writes the value synchronously, so it is stored before the dialog is
                // dismissed on the next line.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("popfirsttime", 1);
                editor.commit();
                pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
