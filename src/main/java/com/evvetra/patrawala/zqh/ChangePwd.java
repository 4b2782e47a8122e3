/*
 * Lets the user change the password of one account, whose number arrives as the "acno" intent
 * extra and is shown in the title. Tapping the submit card reads both password fields and starts
 * an AsyncTask that posts the account number and the old and new passwords. The reply string
 * decides the outcome: "success", in any letter case, shows a toast and closes the screen, and any
 * other reply shakes the info box and shows an error toast. A floating button switches the input
 * type of both fields back and forth, with showPwd recording which state is current.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ChangePwd extends AppCompatActivity {

    EditText oldPwdAdd, newPwdAdd;
    CardView chngPwdInfoBox, chngPwdSubmit;
    FloatingActionButton fabViewPwd;
    Animation shake, fab_open, fab_close;
    String acno;
    TextView titleName;
    /**
     * Starts false, and every tap of the eye button flips it, so the first tap always runs the
     * first branch of the click handler.
     */
    boolean showPwd = false;

    private static final String CHNG_URL = "https://www.loanserver.example/zqh/chpswdzqh.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        getSupportActionBar().setElevation(0);

        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        shake = AnimationUtils.loadAnimation(getApplication(), R.anim.shake);

        Intent i = getIntent();
        // Without this extra, acno is null, the title reads "Account No. null" and null is what
        // gets posted as the account number.
        acno = i.getStringExtra("acno");

        fabViewPwd = (FloatingActionButton) findViewById(R.id.fabViewPwd);
        chngPwdInfoBox = (CardView) findViewById(R.id.chngPwdInfoBox);
        chngPwdSubmit = (CardView) findViewById(R.id.chngPwdSubmit);

        oldPwdAdd = (EditText) findViewById(R.id.oldPwdAdd);
        newPwdAdd = (EditText) findViewById(R.id.newPwdAdd);

        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("Account No. " + acno);

        // The open animation plays once, when the screen is created.
        fabViewPwd.startAnimation(fab_open);

        fabViewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!showPwd) {
                    fabViewPwd.setImageDrawable(ContextCompat.getDrawable(ChangePwd.this, R.drawable.ic_action_viewpwd));
                    oldPwdAdd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdAdd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so each field puts it back at
                    // the end of its text.
                    oldPwdAdd.setSelection(oldPwdAdd.length());
                    newPwdAdd.setSelection(newPwdAdd.length());
                    showPwd = true;
                } else if (showPwd) {
                    fabViewPwd.setImageDrawable(ContextCompat.getDrawable(ChangePwd.this, R.drawable.ic_action__viewpwddark_close));
                    // Here the text class flag is combined with the password variation, unlike the
                    // first branch, which sets the variation alone.
                    oldPwdAdd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdAdd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPwdAdd.setSelection(oldPwdAdd.length());
                    newPwdAdd.setSelection(newPwdAdd.length());
                    showPwd = false;
                }
            }
        });

        chngPwdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chngPwd();
            }
        });
    }

    /**
     * Both values are trimmed, so leading or trailing spaces in a password are dropped. Empty
     * fields are not rejected here and are sent as empty strings.
     */
    private void chngPwd(){

        String cp = oldPwdAdd.getText().toString().trim();
        String np = newPwdAdd.getText().toString().trim();

        changePwd(acno, cp, np);
    }


    /**
     * The three arguments go to execute in the order account, old, new, and doInBackground reads
     * them back as params[0..2], so the two orders must stay in step.
     */
    private void changePwd(String acno,String oldPwd, String newPwd){
        class ChangePwdClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable, so the user can dismiss it with back
                // while the request is still running.
                loading = ProgressDialog.show(ChangePwd.this,"Saving...",null,true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // The comparison ignores case, so "SUCCESS" also counts. The error branch handles
                // every other reply.
                if (s.equalsIgnoreCase("success")){
                    Toast.makeText(ChangePwd.this, "Password Changed Successfully", Toast.LENGTH_LONG).show();
                    fabViewPwd.startAnimation(fab_close);
                    // finish is called straight after the close animation starts, so the screen
                    // may close before the animation is seen.
                    finish();
                }
                else {
                    chngPwdInfoBox.startAnimation(shake);
                    Toast.makeText(ChangePwd.this, "Problem Changing Password", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // These keys are the form field names sent with the request; renaming one changes
                // what the receiving script gets.
                HashMap<String,String> data = new HashMap<>();
                data.put("acno",params[0]);
                data.put("opwd",params[1]);
                data.put("npwd",params[2]);


                // A new MyCompanyListClass is created for each request, and the string it returns
                // becomes s in onPostExecute.
                return new MyCompanyListClass().sendPostRequest(CHNG_URL,data);

            }
        }

        // A new task is built on every submit, because an AsyncTask instance can be executed only
        // once.
        ChangePwdClass ulc = new ChangePwdClass();

        ulc.execute(acno,oldPwd,newPwd);
    }

    /**
     * Defers to the default behaviour, which closes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
