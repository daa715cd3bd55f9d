/*
 * Shows the policy layout in a full-screen, title-less dialog that animates with DialogAnimation,
 * from one fragment shared through getInstance. The back bar dismisses it.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hmo.bns.R;

/**
 * Full-screen page with the privacy policy text. The text lives in the layout, so nothing is
 * loaded.
 */
public class privacyPolicy extends DialogFragment {

    /**
     * Static, so the first fragment created is reused by every later getInstance call.
     */
    private static DialogFragment dialogFragment;
    private LinearLayout back;

    /**
     * Lazily created shared instance. Every later call returns the same fragment.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new privacyPolicy();
        }
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog= new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_privacy_policy);
        // Set after the content so the window fills the screen in both directions, while
        // FLAG_FULLSCREEN also hides the status bar.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        back=(LinearLayout)dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // This is the fragment's dismiss, not the dialog's, so the fragment manager
                    // also removes this fragment.
                    dismiss();
            }
        });


        dialog.show();
        return dialog;
    }

}
