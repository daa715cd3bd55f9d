/*
 * Shows the activity_beforepay layout and does nothing more; it holds no state and handles no
 * input.
 */
package com.example.hmo.bns;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Beforepay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beforepay);
    }
}
