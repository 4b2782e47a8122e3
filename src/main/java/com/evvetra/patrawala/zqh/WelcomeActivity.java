/*
 * Shows the help layout under the action-bar title "Help". Pressing btnGotIt stores false under
 * IsFirstTimeLaunch in the "zqh-welcome" preferences through PrefManager, then closes the screen.
 */
package com.evvetra.patrawala.zqh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The help screen. Its button marks the first launch done and closes it.
 */
public class WelcomeActivity extends AppCompatActivity {

    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getSupportActionBar().setTitle("Help");
        prefManager = new PrefManager(this);

        findViewById(R.id.btnGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PrefManager writes with commit(), which is synchronous, so the flag is already
                // saved when finish() runs; the tests read it right after the click.
                prefManager.setFirstTimeLaunch(false);
                finish();
            }
        });
    }
}
