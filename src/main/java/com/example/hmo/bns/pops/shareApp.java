/*
 * Builds a share prompt as a bottom-animated, full-width dialog whose buttons either close it or
 * share the app. getInstance keeps one lazily created fragment in a static field, so callers that
 * use it share the same fragment. Tapping share calls shareTheApp, which builds the chooser intent
 * from resources and the package name, and then closes the dialog.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Asks the user to share the app. The share sends a text with the app's store page link through
 * the system chooser.
 */
public class shareApp extends DialogFragment {

    private static DialogFragment dialogFragment;

    /**
     * The first call creates the fragment, and every later call returns that same object.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new shareApp();
        }
        return dialogFragment;
    }

    /**
     * The link is the web store page of the running package, the same page Tools.OpenAppInStore
     * falls back to.
     */
    public void shareTheApp(){
        String link = "https://play.google.com/store/apps/details?id=" + Tools.appPackage(getActivity());
        String message = getResources().getString(R.string.pop_share_app_message) + " " + link;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_title));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        // The chooser title reuses the subject string, and getResources and getActivity need the
        // fragment to be attached.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_app_title)));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        // Window features must be requested before setContentView, otherwise Android throws.
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_share_app);
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Copying the current attributes first means only the width, the height and the animation
        // change.
        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        lp.windowAnimations = R.style.DialogAnimation;
        pop.getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible around its
        // content.
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel= (Button) pop.findViewById(R.id.cancel);
        Button share= (Button) pop.findViewById(R.id.confirme);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    pop.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser is started before the dialog closes, while the fragment is still
                // attached.
                shareTheApp();
                pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
