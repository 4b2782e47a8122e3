/*
 * Decides at launch whether to show a login form or go straight to MainActivity, based on whether
 * an account counter is already stored in "MyPrefs". The form posts the folio number and password
 * from an AsyncTask. On "success" it increments the counter, stores the folio under acc_N,
 * commits, and opens MainActivity. Any other reply shakes the info box and shows the reply text in
 * a snackbar. The counter and the acc_N entries written here are what DemoActivity reads back.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    private static final String LOGIN_URL = "https://www.loanserver.example/zqh/checkzqhlogin.php";

    String userName, addUser, password;
    EditText folioNumberET, passwordET;
    CardView loginBtn, loginInfoBox;
    TextView titleName;
    String folioNumberStr, passwordStr, username;
    Animation shake, fab_open, fab_close;
    CoordinatorLayout coordinatorLayout;

    public static final String Name = "nameKey";
    public static final String USER_NAME = "USER_NAME";

    public static final String PASSWORD = "PASSWORD";

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor, editor1;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String AccListC = "accListCounterKey";

    String userNameSP;
    private EditText editTextUserName;
    private EditText editTextPassword;
    private Button buttonLogin;
    int accCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        folioNumberET = (EditText) findViewById(R.id.folioNumberET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        titleName = (TextView) findViewById(R.id.titleName);
        loginBtn = (CardView) findViewById(R.id.loginBtn);
        loginInfoBox = (CardView) findViewById(R.id.loginInfoBox);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The font is loaded from the app's assets, so the file must be packaged at this path.
        Typeface robotoface = Typeface.createFromAsset(getAssets(), "fonts/RobotoSlab-Thin.ttf");
        titleName.setTypeface(robotoface);

        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        shake = AnimationUtils.loadAnimation(getApplication(), R.anim.shake);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0);

        sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        String accCounterStr = sharedpreferences.getString(AccListC, null);
        // an account is already stored: go straight to the main screen
        if (accCounterStr == null) {
            // No counter stored means no login has succeeded yet, so the first successful login is
            // stored as acc_1.
            accCounter = 0;
        } else {

            accCounter = Integer.parseInt(accCounterStr);
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login(){
        folioNumberStr = folioNumberET.getText().toString().trim();
        passwordStr = passwordET.getText().toString().trim();

        userLogin(folioNumberStr, passwordStr);
    }


    /**
     * username here is this method's parameter, which the inner class captures and onPostExecute
     * stores. It is not the field with the same name.
     */
    private void userLogin(String username, String password){

        class UserLoginClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is cancelable, so back can dismiss it while the request is still
                // running.
                loading = ProgressDialog.show(LoginActivity.this,null,"Logging In",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // For example, a stored count of "1" gives accCounter 1, which becomes 2. The code
                // then writes "2" and stores the folio as acc_2. Existing entries are not checked,
                // so logging in with the same folio twice fills two slots.
                if (s.equalsIgnoreCase("success")){
                    accCounter++;
                    String accCounterStrTemp = Integer.toString(accCounter);
                    editor.putString(AccListC, accCounterStrTemp);
                    editor.putString("acc_"+accCounter, username);
                    // commit writes to disk synchronously, so the new counter and entry are saved
                    // before MainActivity starts.
                    editor.commit();
                    Intent iLogin = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(iLogin);
                    finish();
                    // Sets the enter and exit animations for the switch to MainActivity.
                    overridePendingTransition(R.anim.fab_open, R.anim.fab_close);
                } else {
                    loginInfoBox.startAnimation(shake);

                    // The server's reply text is shown as it is as the error message.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout,s, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // The folio number is sent under the key "folio" and the password under
                // "password".
                data.put("folio",params[0]);
                data.put("password",params[1]);


                return new MyCompanyListClass().sendPostRequest(LOGIN_URL,data);

            }
        }

        UserLoginClass ulc = new UserLoginClass();

        // The arguments are passed in the order folio, password, which doInBackground reads as
        // params[0] and params[1].
        ulc.execute(username,password);
    }

}
