/*
 * Shows a full-screen form that finishes account creation after sign-in, with name, email and
 * male/female choice. Callers set xname, xemail and xphoto on the shared instance from getInstance
 * before showing it. The form is filled from those fields, then overwritten by the locally stored
 * User where available. Both buttons build a new User from the form and pass it to
 * DAO.createAccount, close the dialog and, when hosted by SigninActivity, clear its signInOpen
 * flag and continue with xphoto. Only signinBtn requires a non-empty name and email.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SigninActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.auth.FirebaseAuth;

public class formsignin extends DialogFragment {

    private TextView username;
    private TextView email;
    public String xname;
    public String xemail;
    public String xphoto;
    /**
     * A single static instance shared by every caller. Values set on xname, xemail or xphoto stay
     * on it between shows.
     */
    private static DialogFragment dialogFragment;
    private RadioButton radio_male;
    private RadioButton radio_female;
    private Button signinBtn;
    private View btnignor;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public formsignin() {

    }

    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new formsignin();
        }
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The animation style is placed in the copied attributes and applied in the next step.
        lp.windowAnimations = R.style.DialogAnimation;
        // Apply attributes to the window
        dialog.getWindow().setAttributes(lp);
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_formsignin);
        // Applied after the content is set so the window fills the screen. The gravity below
        // anchors it to the bottom.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();

        FirebaseAuth.getInstance().getCurrentUser();
        username = (TextView) dialog.findViewById(R.id.username);
        email = (TextView) dialog.findViewById(R.id.email);
        radio_male = (RadioButton) dialog.findViewById(R.id.radio_male);
        radio_female = (RadioButton) dialog.findViewById(R.id.radio_female);
        signinBtn = (Button) dialog.findViewById(R.id.signinBtn);
        btnignor = dialog.findViewById(R.id.btnignor);
        User me = User.getUser(getActivity());
        // Each setText is wrapped in its own try, so one failure does not skip the rest.
        try {
            username.setText(xname);
        }catch (Exception e){

        }
        try {
            // This second write wins. With xname "A" and a stored name "B", the field shows "B".
            // If me is null, the exception is swallowed and "A" remains.
            username.setText(me.getName());
        }catch (Exception e){

        }
        try {
            email.setText(xemail);
        }catch (Exception e){

        }
        try {
            email.setText(me.getEmail());
        }catch (Exception e){

        }
        try {
            if (me.isWoman()) {
                radio_female.setChecked(true);
                radio_male.setChecked(false);
            }else {
                radio_female.setChecked(false);
                radio_male.setChecked(true);
            }
        }catch (Exception e){
        }

        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty. Otherwise the user only gets a toast and the
                // dialog stays open.
                if(!username.getText().toString().isEmpty() && !email.getText().toString().isEmpty()){
                    User user = new User();
                    user.setName(username.getText().toString());
                    user.setEmail(email.getText().toString());
                    // The photo comes only from xphoto, because the form has no control for it.
                    user.setPhoto(xphoto);
                    // setWoman is called only for female. For male the new User keeps its default
                    // value.
                    if (radio_female.isChecked()){
                        user.setWoman(true);
                    }
                    DAO.createAccount(getActivity(),user);
                    dismiss();
                    // Hosts other than SigninActivity get no navigation; the dialog just closes
                    // after the account call.
                    if (getActivity() instanceof SigninActivity) {
                        ((SigninActivity) getActivity()).signInOpen = false;

                        ((SigninActivity) getActivity()).goToNextActivity(xphoto);
                    }

                }else {
                    Tools.showToast(getString(R.string.signup_fill_fields),getActivity());
                }

            }
        });



        // Same steps as signinBtn but without the empty-field check, so blank name or email values
        // reach DAO.createAccount.
        btnignor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                User user = new User();
                user.setName(username.getText().toString());
                user.setEmail(email.getText().toString());
                user.setPhoto(xphoto);
                if (radio_female.isChecked()){
                    user.setWoman(true);
                }
                DAO.createAccount(getActivity(),user);
                dismiss();
                if (getActivity() instanceof SigninActivity) {
                    ((SigninActivity) getActivity()).signInOpen = false;
                    ((SigninActivity) getActivity()).goToNextActivity(xphoto);
                }
            }
        });

        return dialog;
    }

}
