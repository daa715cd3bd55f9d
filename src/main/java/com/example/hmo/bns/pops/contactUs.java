/*
 * Shows a title-less, cancelable contact dialog that spans the screen width, wraps its content and
 * animates with DialogAnimation. Send trims both fields and, once both have text, passes them to
 * DAO.contactUs, shows a long confirmation toast, clears the message and closes. Cancel only
 * closes. getInstance hands out one shared fragment, but each onCreateDialog builds a fresh Dialog
 * and reads the stored user again.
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

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;

/**
 * Dialog with an email and a message field. The message is sent to the server through
 * DAO.contactUs, which runs on its own thread.
 */
public class contactUs extends DialogFragment {

    /**
     * Held statically, so every getInstance call after the first returns this same fragment.
     */
    private static DialogFragment dialogFragment;

    /**
     * Lazily created shared instance. Every later call returns the same fragment.
     */
    public static DialogFragment getInstance() {
        if (dialogFragment == null) {
            dialogFragment = new contactUs();
        }
        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog pop= new Dialog(getActivity());
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(R.layout.pop_contact_us);
        pop.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Starting from the window's current attributes keeps every setting except the width,
        // height and animation set below.
        lp.copyFrom(pop.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;
        lp.windowAnimations = R.style.DialogAnimation;
        pop.getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible instead
        // of the default dialog frame.
        pop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel= (Button) pop.findViewById(R.id.cancel);
        Button send= (Button) pop.findViewById(R.id.confirme);
        final EditText email= (EditText) pop.findViewById(R.id.et_email);
        final EditText message= (EditText) pop.findViewById(R.id.et_message);

        // A stored user's email fills the field; a guest types one.
        User me = User.getUser(getActivity());
        if (me != null) {
            email.setText(me.getEmail());
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    pop.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a field of only spaces count as empty, so "  " is refused just
                // like "".
                String emailText = email.getText().toString().trim();
                String messageText = message.getText().toString().trim();
                // Both fields are needed. Otherwise a toast asks for them and the dialog stays open.
                if (emailText.isEmpty() || messageText.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pop_contact_fill), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The send runs on another thread, so the toast below appears without waiting for
                // the server's reply.
                DAO.contactUs(emailText, messageText);
                Toast.makeText(getActivity(), getResources().getString(R.string.pop_contact_sent), Toast.LENGTH_LONG).show();
                message.setText("");
                pop.dismiss();
            }
        });


        pop.show();

        return pop;
    }

}
