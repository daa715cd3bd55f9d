/*
 * Shows the stored user's name, email, gender and photo, lets the first three be edited through
 * dialogs, and signs the user out. onCreate finds the views, sets context, wires the listeners and
 * only then calls initData, which needs all of them in place. Each pencil button and its
 * surrounding row open the same dialog. Logout clears the local user and the Firebase session,
 * then opens the sign-in screen.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.editEmail;
import com.example.hmo.bns.pops.editUsername;
import com.example.hmo.bns.pops.editgender;
import com.google.firebase.auth.FirebaseAuth;

public class ProfileActivity extends AppCompatActivity {

    ImageView userPhoto;
    private TextView username2,email2, genre;
    private ImageButton editusername,editemail,editgender;
    private LinearLayout blockback,blocklogout,blockusername,blockemail, blockgender;
    private String userid;
    private Context context;
    private User me;

    /**
     * Reads the stored user once per call; with no user the views keep their layout values. Being
     * public, it can be run again to reload them.
     */
    public void initData(){
        me = User.getUser(context);
        if(me!=null){
            userid = me.getEmail();
            // The text updates share one try, so a failure in one leaves the ones after it
            // unchanged.
            try {
                this.username2.setText(me.getName());
                this.email2.setText(me.getEmail());
                // Gender falls back to the homme string unless isWoman is true.
                String sex = this.context.getString(R.string.homme);
                if(me.isWoman()) sex=this.context.getString(R.string.femme);

                this.genre.setText(sex);
            }catch (Exception e){
            }
            // putPhoto runs on every load, and once more when the stored photo is the text "null"
            // or empty.
            me.putPhoto(context,userPhoto,true);

            if(me.getPhoto().equals("null")||me.getPhoto().isEmpty()){

                me.putPhoto(context,userPhoto,true);
            }
        }

    }

    public void loginUser(View view) {
        Intent intent = new Intent(ProfileActivity.this, SigninActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        blockback = (LinearLayout) findViewById(R.id.blockback);
        blocklogout = (LinearLayout) findViewById(R.id.blocklogout);
        blockusername = (LinearLayout) findViewById(R.id.blockusername);
        blockemail = (LinearLayout) findViewById(R.id.blockemail);
        blockgender = (LinearLayout) findViewById(R.id.blockgender);

        username2 = (TextView) findViewById(R.id.username2);
        email2 = (TextView) findViewById(R.id.email2);
        genre = (TextView) findViewById(R.id.gender);
        editusername = (ImageButton) findViewById(R.id.editusername);
        editemail = (ImageButton) findViewById(R.id.editemail);
        editgender= (ImageButton) findViewById(R.id.editgender);

        userPhoto = (ImageView) findViewById(R.id.userPhoto);

        // Set before the listeners and initData read it; the listeners' cast to Activity holds
        // because it is this activity.
        context = this;

        editusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editUsername().show(((Activity) context).getFragmentManager(), "");
            }
        });

        editemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editEmail().show(((Activity) context).getFragmentManager(), "");
            }
        });

        editgender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editgender().show(((Activity) context).getFragmentManager(), "");
            }
        });

        blockusername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editUsername().show(((Activity) context).getFragmentManager(), "");
            }
        });

        blockback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.this.finish();
            }
        });

        blocklogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the locally stored user first, then the Firebase session, then opens
                // sign-in; this activity is not finished here.
                User.removeUser(null,context);
                FirebaseAuth.getInstance().signOut();
                // loginUser ignores its view argument, so null is passed.
                loginUser(null);
            }
        });

        blockemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editEmail().show(((Activity) context).getFragmentManager(), "");
            }
        });

        blockgender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new editgender().show(((Activity) context).getFragmentManager(), "");
            }
        });
        initData();
    }
}
