/*
 * Settings screen: lists Setting entries in a RecyclerView and shows either sign-in controls or
 * logout and photo controls, depending on whether a User is stored. When ads are enabled, a
 * premium block is shown unless the running build is the ad-free version. onCreate does all setup
 * and stores the adapter in a static field, so refreshList can redraw the list from outside. Back
 * navigation starts DashboardActivity rather than finishing this screen.
 */
package com.example.hmo.bns;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.adapters.SettingsAdapter;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.changeUserPhoto;
import com.example.hmo.bns.tools.FirebaseActions;
import com.example.hmo.bns.tools.Tools;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Holds the adapter of the most recently created SettingsActivity; refreshList may be called
     * only after onCreate has set it.
     */
    private static SettingsAdapter msAdapter;
    public  SettingsAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<Setting> myDataset;

    private int idnf = 0;
    private ScrollView mscroll;
    private User me;
    private Button btnprofile;


    private Context thiscontext;


    private View logout,signin;
    private TextView textlogin;

    private RelativeLayout blocklogout;
    private View blockpremium;
    private ImageButton camera;

    /**
     * Returns this, so calls here can be written as they would be in a Fragment.
     */
    private Context getActivity() {
        return this;
    }

    private void goBack() {
        onBackPressed();
    }

    public static void refreshList()  {
             msAdapter.notifyDataSetChanged();
            }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void GoToGooglePlay (View view){
        Tools.OpenAppInStore(this, true);
    }


    /**
     * Only a stored user gets the photo dialog; with no user the tap does nothing.
     */
    public void changePhotoPop(View v) {
        User u = User.getUser(getActivity());
        if (u != null) {
            changeUserPhoto dp = new changeUserPhoto();
            dp.show(this.getFragmentManager(), "");
        }
    }

    ImageView userPhoto;

    /**
     * getPhoto must return a non-null string, since equals is called on it.
     */
    public void loadUserPhoto(User u) {
        u.putPhoto(getActivity(), userPhoto, true);
        if(u.getPhoto().equals("null") || u.getPhoto().isEmpty()) {
             u.putPhoto(getActivity(), userPhoto, true);
        }
    }

    public void loginUser(View v) {
        startActivity(new Intent(this, SigninActivity.class));
    }

    /**
     * Clears the stored user, signs out of Firebase, then opens the sign-in screen.
     */
    public void logoutUser(View v) {
        User.removeUser(null, getActivity());
        FirebaseAuth.getInstance().signOut();
        loginUser(v);
    }

    /**
     * super is not called, so this screen is not finished; DashboardActivity is started with a
     * slide transition.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DashboardActivity.class));
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Tools.setLangue(this);
        thiscontext=this;
        Setting.nightModeManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Settings));
        toolbar.setNavigationIcon(Tools.defaultEdition(this) == 3 ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);


        // parseInt of a missing idnf extra throws and is caught, skipping the cancel; the
        // notification is cancelled only when the "notification" extra is "ok".
        try {
            Intent i = getIntent();
            idnf = Integer.parseInt(i.getStringExtra("idnf"));
            if (i.getStringExtra("notification").equals("ok")) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(idnf);
            }
        } catch (Exception e) { }


        // Analytics failures are ignored so the screen still opens.
        try {  AppEventsLogger.newLogger(this).logEvent("Settings"); } catch (Exception e) { }


        // A copy: the shared list is cleared and refilled by every Setting.getSettings call,
        // also from DAO.updateUserPreferences on its own thread while this list is on screen.
        this.myDataset = new ArrayList<>(Setting.getSettings(this));


        signin = findViewById(R.id.signin);
        logout = findViewById(R.id.logout);
        blocklogout = (RelativeLayout) findViewById(R.id.blocklogout);
        btnprofile = (Button) findViewById(R.id.btnprofile);

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });

        camera = (ImageButton) findViewById(R.id.camera);
        blockpremium= findViewById(R.id.blockprimium);

        // Settings shown as a single vertical column.
        this.mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);
        this.mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mAdapter = new SettingsAdapter(this.myDataset,this);
        this.mRecyclerView.setAdapter(this.mAdapter);

        mscroll = (ScrollView) findViewById(R.id.scroll);
         textlogin = (TextView)findViewById(R.id.textlogin);


        // Starts at the top; the list is made non-focusable so it does not take focus and scroll
        // the page.
        mscroll.fullScroll(ScrollView.FOCUS_UP);
        mscroll.setScrollbarFadingEnabled(false);
        this.mRecyclerView.setFocusable(false);
        // Publishes this adapter for the static refreshList.
        SettingsActivity.msAdapter = this.mAdapter;
        userPhoto = (ImageView)findViewById(R.id.userPhoto);


        int currentVersion = Tools.appVersion(thiscontext);
        // version 1991 is the ad-free build
        boolean isAdFreeAppVersion = currentVersion == 1991;

        // The premium block changes only when ads are shown; otherwise it keeps its layout
        // visibility.
        if (Tools.showAds(this.getActivity())) {

            if (isAdFreeAppVersion) {
                blockpremium.setVisibility(View.GONE);


            } else {
                blockpremium.setVisibility(View.VISIBLE);

            }
        }

        // With no stored user, sign-in controls show and the logout block and camera are hidden;
        // otherwise the reverse, and the photo is loaded.
        me = User.getUser(this.getActivity());
        if (me == null) {
            signin.setVisibility(View.VISIBLE);
            textlogin.setVisibility(View.VISIBLE);
            blocklogout.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
        } else {
            try {
                blocklogout.setVisibility(View.VISIBLE);
                textlogin.setVisibility(View.GONE);
                signin.setVisibility(View.GONE);

                camera.setVisibility(View.VISIBLE);
            } catch (Exception e){}

            loadUserPhoto(me);
        }

        FirebaseActions.VIEW_ITEM(this,"Open Settings");



    }

    /**
     * Home goes through onBackPressed to the dashboard; other items return false and are not
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return false;
    }
}
