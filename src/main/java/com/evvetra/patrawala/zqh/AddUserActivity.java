/*
 * Adds another account to the ones stored on the device by posting the typed folio number and
 * password to one login endpoint on a background task. A short tap treats a reply of "success" as
 * a user login: it raises the account counter in the MyPrefs preferences, stores the folio under a
 * numbered key and returns to MainActivity. A long tap sends the same request but expects
 * "successa", then sets the admin flag, stores the name and opens AdmActivity. Any other reply
 * shakes the input box and shows a snackbar.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

public class AddUserActivity extends AppCompatActivity{

    String addUser;
    EditText folioNumberET, passwordET; //for login
    /**
     * Both the user and the admin path post to this one endpoint, so only the reply text decides
     * which kind of login succeeded.
     */
    private static final String LOGIN_URL = "https://www.accounts-portal.example/zqh/checkzqhlogin.php";
    String folioNumberStr; //string for login
    String passwordStr;//string for login
    private Button buttonLogin;
    CardView loginInfoBoxAdd;//login input box
    CardView loginBtn;

    public static final String USER_NAME = "USER_NAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String Admin = "adminKey";
    String password;
    String username;

    CoordinatorLayout coordinatorLayout;

    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Preference key for the number of stored accounts, kept as a string rather than an int.
     */
    public static final String AccListC = "accListCounterKey";
    public static final String Name = "nameKey";
    /**
     * The one editor used by both login paths, so each path's puts are saved by its own commit.
     */
    SharedPreferences.Editor editor; //used to store counter value of number of accounts
    SharedPreferences.Editor editor1;
    SharedPreferences sharedpreferences;
    String userName;
    /**
     * In-memory copy of the stored counter, read once in onCreate and then incremented before each
     * save.
     */
    int accCounter; //counter for number of accounts logged-in
    String userNameSP;

    Animation fab_open, fab_close;
    Animation shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        getSupportActionBar().setTitle("Add Account");
        getSupportActionBar().setElevation(0);

        folioNumberET = (EditText) findViewById(R.id.folioNumberETAdd);
        passwordET = (EditText) findViewById(R.id.passwordETAdd);
        loginBtn= (CardView) findViewById(R.id.loginBtnAdd);
        loginInfoBoxAdd = (CardView) findViewById(R.id.loginInfoBoxAdd);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open); //opening animation for login box
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        shake = AnimationUtils.loadAnimation(getApplication(), R.anim.shake);

        sharedpreferences = this.getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Precondition: the counter must already be stored, because Integer.parseInt throws
        // NumberFormatException on a null or non-numeric value, and onCreate would fail here.
        String accCounterStr = sharedpreferences.getString(AccListC, null);//number of accounts stored
        accCounter = Integer.parseInt(accCounterStr);//changinng string to integer
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(); //user login
            }
        });
        // Returning true consumes the long press, so the click listener does not also run and only
        // the admin request is sent.
        loginBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                loginAdm(); //admin login
                return true;
            }
        });
    }

    private void login(){ //setting strings for folio and password etc for user login input
        // Trimming drops leading and trailing spaces before the values are sent, so " 1234 " is
        // posted as "1234".
        folioNumberStr = folioNumberET.getText().toString().trim();
        passwordStr = passwordET.getText().toString().trim();
        userLogin(folioNumberStr,passwordStr);
    }

    private void loginAdm(){ //setting strings for folio and password etc for admin login input
        folioNumberStr = folioNumberET.getText().toString().trim();
        passwordStr = passwordET.getText().toString().trim();
        userLoginAdm(folioNumberStr,passwordStr);
    }

    /**
     * The username is final so onPostExecute, which runs later on the UI thread, can store it
     * under the new account key.
     */
    private void userLogin(final String username, String password) {
        class UserLoginClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last argument makes the dialog cancelable, and cancelling it only hides the
                // dialog; the request keeps running and onPostExecute still acts on the reply.
                loading = ProgressDialog.show(AddUserActivity.this,null,"Logging In...",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss(); //closing the prompt
                // The comparison ignores case, so "SUCCESS" also counts as a user login, while
                // "successa" does not match and falls to the error branch.
                if(s.equalsIgnoreCase("success")) {
                    // Example: a stored counter of "2" becomes 3, "3" is saved under the counter
                    // key, and the folio is saved under "acc_3", so account keys run acc_1, acc_2
                    // and so on.
                    accCounter++;
                    String accCounterStrTemp =  Integer.toString(accCounter);
                    editor.putString(AccListC, accCounterStrTemp); //putting new account number into the accounts sharedpreferences as a counter of number of accounts
                    editor.putString("acc_"+accCounter , username); //putting a new username for the given account and saving it in the sharedpreferences
                    // commit writes synchronously, so both values are saved before MainActivity is
                    // started below.
                    editor.commit();

                    Intent iLogin = new Intent(AddUserActivity.this,MainActivity.class); //redirecting back to the main activity
                    startActivity(iLogin);
                    finish(); //closing the current activity
                    // Called right after finish so the fade animations apply to this switch to
                    // MainActivity.
                    overridePendingTransition(R.anim.fab_open, R.anim.fab_close);//fading animation in transition
                }
                else{
                    loginInfoBoxAdd.startAnimation(shake); // shaking animation of the login input box
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Invalid Username or Password", Snackbar.LENGTH_SHORT); //snackbar notification for invalid username or password
                    snackbar.show();
                }

            }

            @Override
            protected String doInBackground(String... params) {
                // "folio" and "password" are the form field names the endpoint receives; params
                // keeps the order passed to execute.
                HashMap<String,String> data = new HashMap<>();
                data.put("folio",params[0]);
                data.put("password",params[1]);

                return new MyCompanyListClass().sendPostRequest(LOGIN_URL,data);
            }
        }

        UserLoginClass ulc = new UserLoginClass();
        ulc.execute(username,password);
    }

    private void userLoginAdm(final String username, String password) {
        class UserLoginAdmClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Unlike the user path, the text is passed as the dialog title and the message is
                // left empty.
                loading = ProgressDialog.show(AddUserActivity.this,"Logging In...",null,true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Only the exact reply "successa", ignoring case, opens the admin screen; no
                // account counter or numbered key is written on this path.
                if(s.equalsIgnoreCase("successa")){
                    // The admin flag is stored as the string "true", and the Name key holds the
                    // folio typed in.
                    editor.putString(Admin, "true");
                    editor.putString(Name, username);
                    editor.commit();
                    Intent iLogin = new Intent(AddUserActivity.this,AdmActivity.class);
                    // The folio travels as the "adm" extra, which AdmActivity sends to fetch its
                    // list of accounts.
                    iLogin.putExtra("adm",username);
                    startActivity(iLogin);
                    finish();
                    overridePendingTransition(R.anim.fab_open, R.anim.fab_close);
                }else{
                    loginInfoBoxAdd.startAnimation(shake);
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Invalid Username or Password", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("folio",params[0]);
                data.put("password",params[1]);

                return new MyCompanyListClass().sendPostRequest(LOGIN_URL,data);
            }
        }

        UserLoginAdmClass ulc = new UserLoginAdmClass();
        ulc.execute(username,password);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh MainActivity and finishes this screen, instead of just
        // popping back.
        Intent is = new Intent(AddUserActivity.this, MainActivity.class);
        // Scene transitions need API 21, so older devices start MainActivity without the
        // shared-element animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String transNameAdd = "AddUserTrans";
            // loginBtn is animated as the shared element under the transition name "AddUserTrans".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, loginBtn, transNameAdd);
            startActivity(is, options.toBundle());
            finish();
        }else{
            startActivity(is);
            finish();
        }
    }

}
