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

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Review request in two steps. The first asks whether the user likes the app: yes leads to the
 * second step, which offers the store page; no opens contactUs so the user can tell what is wrong.
 */
public class smartAppReviewSteps extends DialogFragment {

    private static DialogFragment dialogFragment;

    /**
     * Lazily created shared instance. Every later call returns the same fragment.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new smartAppReviewSteps();
        }
        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_smart_app_review_steps);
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

        // A new dialog always starts on the first step.
        final View stepLike = pop.findViewById(R.id.stepLike);
        final View stepRate = pop.findViewById(R.id.stepRate);
        stepLike.setVisibility(View.VISIBLE);
        stepRate.setVisibility(View.GONE);

        Button likeYes= (Button) pop.findViewById(R.id.likeYes);
        Button likeNo= (Button) pop.findViewById(R.id.likeNo);
        Button rateNow= (Button) pop.findViewById(R.id.confirme);
        Button rateLater= (Button) pop.findViewById(R.id.cancel);

        likeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stepLike.setVisibility(View.GONE);
                stepRate.setVisibility(View.VISIBLE);
            }
        });

        likeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new contactUs rather than the shared one, which the settings list may hold.
                contactUs contact = new contactUs();
                contact.show(getActivity().getFragmentManager(), "");
                pop.dismiss();
            }
        });

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running app's own store page, not the premium one.
                Tools.OpenAppInStore(getActivity(), false);
                pop.dismiss();
            }
        });

        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
