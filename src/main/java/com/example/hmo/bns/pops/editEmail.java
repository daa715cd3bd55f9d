/*
 * Shows a small dialog that lets the signed-in user change their email address. The text field is
 * prefilled from the User stored on the device. On confirm, the old and new addresses go to
 * DAO.updateemail, then the same User object is updated, saved locally and the hosting
 * ProfileActivity is asked to reload. A toast reports success or failure, and both buttons close
 * the dialog.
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
import android.widget.EditText;
import android.widget.Toast;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;

public class editEmail extends DialogFragment {

    /**
     * Loaded when the dialog is built and changed by the confirm handler, so the object saved is
     * the same one that filled the field.
     */
    private User me;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_editemail);
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel= (Button) pop.findViewById(R.id.cancel);
        Button confirm= (Button) pop.findViewById(R.id.confirme);
        final EditText text= (EditText) pop.findViewById(R.id.et_email);
        me= User.getUser(getActivity());
        // Captured once at creation, so DAO.updateemail always receives the address shown when the
        // dialog opened as the old value.
        final String email = me.getEmail();
        text.setText(email);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    pop.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newEmail= text.getText().toString().trim();
                try {
                    DAO.updateemail(email,newEmail,getActivity());
                    // Runs only if DAO.updateemail returned without throwing. On an exception the
                    // catch skips the local save and the refresh.
                    me.setEmail(newEmail);
                    User.updateUser(me,getActivity());
                    ((ProfileActivity) getActivity()).initData();
                    Toast.makeText(getActivity(), getResources().getString(R.string.emailchanged), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.emailnotchanged), Toast.LENGTH_LONG).show();
                }
                // Reached on both the success and failure paths.
                pop.dismiss();

            }
        });


        pop.show();

        return pop;
    }

}
