/*
 * Shows the about screen and sets its title text view in a Roboto Slab Thin typeface loaded from
 * the app's assets.
 */
package com.evvetra.patrawala.zqh;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class About extends AppCompatActivity {

    TextView titleAbt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleAbt = (TextView) findViewById(R.id.titleAbt);
        // The path is relative to the assets folder, and a new Typeface is built from it each time
        // the screen is created.
        Typeface robotoface = Typeface.createFromAsset(getAssets(), "fonts/RobotoSlab-Thin.ttf");
        titleAbt.setTypeface(robotoface);
    }
}
