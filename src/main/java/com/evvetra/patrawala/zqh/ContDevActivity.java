/*
 * Shows the contact-developers layout under a flat action bar titled "Contact Developers"; it
 * holds no input or state.
 */
package com.evvetra.patrawala.zqh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContDevActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cont_dev);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Contact Developers");
    }
}
