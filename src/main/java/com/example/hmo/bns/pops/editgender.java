/*
 * Shows a dialog with male and female radio buttons for changing the signed-in user's gender. The
 * buttons are preset from the locally stored User's isWoman flag. On confirm, the checked button
 * becomes the string "0" (male) or "1" (female), which is sent with the user's email to
 * DAO.updategender. The User is then saved locally and the ProfileActivity host refreshes. Toasts
 * report the result and the dialog always closes afterwards.
 */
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;

public class editgender extends DialogFragment {

    private User me;
    /**
     * Holds the value sent to the DAO: "0" when male is checked, "1" when female is checked.
     */
    private String status;
    private RadioButton radio_male;
    private RadioButton radio_female;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_editgender);
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        radio_male = (RadioButton) pop.findViewById(R.id.radio_male);
        radio_female = (RadioButton) pop.findViewById(R.id.radio_female);
        me= User.getUser(getActivity());
        // Any exception from isWoman is swallowed, so the radios keep the checked state defined in
        // the layout.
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
        final String email = me.getEmail();


        Button cancel= (Button) pop.findViewById(R.id.cancel);
        Button confirm= (Button) pop.findViewById(R.id.confirme);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    pop.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up at click time so the current selection is read, not the one at
                // creation.
                final RadioGroup genderRadioGroup = (RadioGroup) pop.findViewById(R.id.gender);
                int selectedId = genderRadioGroup.getCheckedRadioButtonId();

                // The in-memory User is changed before the DAO call. If the call throws, that
                // change is not saved through User.updateUser here.
                if (selectedId == R.id.radio_male){
                    status="0";
                    me.setWoman(false);
                }else if (selectedId == R.id.radio_female){
                    status="1";
                    me.setWoman(true);
                }
                try {
                    // The email captured at creation identifies whose gender is updated. The
                    // status is the "0"/"1" code chosen above.
                    DAO.updategender(email,status,getActivity());
                    User.updateUser(me,getActivity());
                    ((ProfileActivity) getActivity()).initData();
                    Toast.makeText(getActivity(), getResources().getString(R.string.genderchanged), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.gendernotchanged), Toast.LENGTH_LONG).show();
                }
                // Runs after either toast, so the dialog closes in every case.
                pop.dismiss();

            }
        });


        pop.show();

        return pop;
    }

}
