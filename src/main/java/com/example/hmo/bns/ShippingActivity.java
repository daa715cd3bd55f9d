/*
 * Collects shipping details for one item and hands the purchase off to an external web page.
 * onCreate prefills the form from default SharedPreferences, takes the item (a serialized News
 * under "news") and a "variable" string from the launching Intent, and wires both the pay button
 * and the phone field's Done action to send. send requires a phone number and records the order
 * through DAO. It then saves the entered fields under the same keys onCreate reads, opens the
 * payment URL with ACTION_VIEW and closes the screen.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;

public class ShippingActivity extends AppCompatActivity {

    /**
     * Form fields; only phone is checked before sending, so the others may be empty.
     */
    private EditText email, name, adress, city, state, zip, phone;
    /**
     * variable comes from the launching Intent's "variable" extra and ends up in the item_name
     * sent to the payment page; when the extra is absent it stays null, and string concatenation
     * writes the text "null".
     */
    private String variable, pvariable;
    /**
     * The s* fields hold the values send reads from the form; the saved* fields hold what onCreate
     * loaded from preferences to prefill it.
     */
    private String sadress, sname, scity, szip, sstate, sphone, semail, savedadress, savedcity, savedemail, savedname, savedstate, savedphone, savedzip;


    private Button pay;
    private SharedPreferences preferences;

    /**
     * Set to this activity in onCreate; send uses it for toasts, for DAO and for preferences.
     */
    private Context thiscontext;

    /**
     * Replaced in onCreate by the "news" extra; its id, title and price feed both the stored order
     * and the payment URL.
     */
    News news = new News();


    /**
     * Calls the superclass handler directly because onBackPressed below is overridden to call
     * goBack, so calling onBackPressed here would recurse; the default handling finishes the
     * activity.
     */
    private void goBack() {
        super.onBackPressed();
    }

    /**
     * This initialize the toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Checkout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Runs on a pay click or on Done in the phone field.
     */
    private void send() {

        sname = name.getText().toString();
        sadress = adress.getText().toString();
        scity = city.getText().toString();
        sstate = state.getText().toString();
        szip = zip.getText().toString();
        sphone = phone.getText().toString();
        semail = email.getText().toString();

        // check if it's empty
        if (sphone.isEmpty()) {
            Toast.makeText(thiscontext, thiscontext.getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
            // Returning here skips the order, the saved details and the payment page, and leaves
            // the form open.
            return;
        }

        // The order and the preferences share one try: if newOrder throws, the details are not
        // saved, but the payment page still opens below.
        try {
            // save order
            DAO.newOrder(news.getId(), semail, sphone, thiscontext);

            // save info
            preferences = PreferenceManager.getDefaultSharedPreferences(thiscontext);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("savedname", sname);
            editor.putString("savedadress", sadress);
            editor.putString("savedcity", scity);
            editor.putString("savedstate", sstate);
            editor.putString("savedzip", szip);
            editor.putString("savedphone", sphone);
            editor.putString("savedemail", semail);
            // commit writes synchronously, so the values are stored before the browser opens and
            // the activity closes; the keys match those read in onCreate.
            editor.commit();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Title, id and variable are joined with '#' and encoded as one item_name value, e.g.
        // title "Lamp" and id 7 give "Lamp#7#" plus variable. The price is appended as is.
        String url = "https://shop.example/data/v1/senddata.php?cmd=_xclick&business=merchant@shop.example&currency_code=USD&item_name="
                + Uri.encode(news.getTitle() + "#" + news.getId() + "#" + variable)
                + "&amount=" + news.getPrice() + "&add=1";

        // Any failure to start a viewer, such as no app that handles the URL, is ignored, and the
        // screen still closes.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {

        }

        // Closes the checkout whether or not the browser opened.
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping);


        // show the keyboard and resize the layout for it
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Missing keys fall back to an empty string, so a first visit shows a blank form.
        preferences = PreferenceManager.getDefaultSharedPreferences(ShippingActivity.this);
        savedemail = preferences.getString("savedemail", "");
        savedname = preferences.getString("savedname", "");
        savedadress = preferences.getString("savedadress", "");
        savedstate = preferences.getString("savedstate", "");
        savedcity = preferences.getString("savedcity", "");
        savedzip = preferences.getString("savedzip", "");
        savedphone = preferences.getString("savedphone", "");


        pay = (Button) findViewById(R.id.pay);
        name = (EditText) findViewById(R.id.name);
        adress = (EditText) findViewById(R.id.madress);
        email = (EditText) findViewById(R.id.email);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.zip);
        phone = (EditText) findViewById(R.id.phone);
        thiscontext = ShippingActivity.this;


        // Handled press on IME Options button
        phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends; returning true consumes it, while false lets the
                // keyboard apply any other action as usual.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        send(); // call send
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        try {
            email.setText(savedemail);
            name.setText(savedname);
            adress.setText(savedadress);
            city.setText(savedcity);
            state.setText(savedstate);
            zip.setText(savedzip);
            phone.setText(savedphone);
        } catch (Exception e) {

        }

        try {
            // getSerializableExtra returns null when the extra is absent, and that null replaces
            // the default News created at the field.
            news = (News) getIntent().getSerializableExtra("news");
            variable = getIntent().getStringExtra("variable");
        } catch (Exception e) {

        }

        // Same send path as the phone field's Done action.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                send();

            }
        });


        // initToolbar
        initToolbar();

    }


    // --------------- ToolBar -------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the toolbar carries only the up arrow set in
        // initToolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in initToolbar arrives as android.R.id.home and closes the screen;
        // any other item just shows its title.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


}
