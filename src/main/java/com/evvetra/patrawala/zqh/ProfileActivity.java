/*
 * Shows one account's profile. onCreate reads the account number from the launching intent, wires
 * the password field to open the password-change screens, and starts a background POST for the
 * profile data. When the answer arrives on the UI thread, extractJSON parses it into users, then
 * showData copies the first entry's fields into the text views, so those two calls must run in
 * that order. A parse failure only prints a stack trace and leaves the views as laid out.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Raw response text, written by onPostExecute just before extractJSON reads it.
     */
    String myProfileJsonDetails;
    private static final String TAG_RESULTS = "myprofiledetailsresult";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_BANKNAME = "BankName";
    private static final String TAG_PANNO = "PanNo";
    private static final String TAG_FPANNO = "FPanNo";
    private static final String TAG_EJMTNO= "EjmtNo";
    public static final String TAG_TITLE = "Title";
    private static final String GET_PROFILEDETAILS_URL = "https://www.accounts.example/app/fetchjsonaccprof.php";
    /**
     * Index of the profile entry shown; it stays 0, so only the first element of the array is ever
     * displayed.
     */
    private int TRACK=0;
    String acno;

    TextView tvPAccNo, tvPPass, tvPTitle, tvPAmount, tvPBankName, tvPPan, tvPFPan, tvPEjamaat;


    /**
     * Stays null until extractJSON finds the array, which is what showData checks before reading
     * any field.
     */
    private JSONArray users = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setElevation(0);

        tvPAccNo = (TextView)findViewById(R.id.tvPAccNo);
        tvPPass = (TextView)findViewById(R.id.tvPPass);
        tvPTitle = (TextView)findViewById(R.id.tvPTitle);
        tvPAmount = (TextView)findViewById(R.id.tvPAmount);
        tvPBankName = (TextView)findViewById(R.id.tvPBankName);
        tvPPan = (TextView)findViewById(R.id.tvPPan);
        tvPFPan = (TextView)findViewById(R.id.tvPFPan);
        tvPEjamaat = (TextView)findViewById(R.id.tvPEjamaat);

        // getStringExtra gives null when the extra is absent; the value is passed on as-is to
        // ChangePwd and to the profile request.
        acno = getIntent().getStringExtra("acno");

        tvPPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ichngpwd = new Intent(ProfileActivity.this, ChangePwd.class);
                ichngpwd.putExtra("acno",acno);
                // Scene transitions need API 21. On Lollipop and later, tvPPass is shared under
                // the name chngPwdTrans so the animation links it with the view carrying that
                // transition name in the started activity; older devices get a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final String transNameAdd = "chngPwdTrans";
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ProfileActivity.this,
                            tvPPass, transNameAdd);
                    startActivity(ichngpwd, options.toBundle());
                } else {
                    startActivity(ichngpwd);
                }
            }
        });

        tvPPass.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent ipc = new Intent(ProfileActivity.this,ChangePassword.class);
                startActivity(ipc);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click listener above and start ChangePwd.
                return true;
            }
        });

        getProfileDetails(acno);
    }

    //Getting Profile Details
    private void getProfileDetails(String username){
        class GetProfileDetailsClass extends AsyncTask<String,Void,String> {

            ProgressDialog loading = null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable; backing out hides it, but the
                // request keeps running and still fills the views.
                loading = ProgressDialog.show(ProfileActivity.this,null,"Seeking Your Personal Info...",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs on the UI thread, which is why the views can be written from
                // extractJSON and showData here.
                loading.dismiss();
                myProfileJsonDetails = s;
                extractJSON();
                showData();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();
                data.put("username",params[0]);
                // The single username entry is posted to the profile URL, and whatever string
                // sendPostRequest returns becomes the response parsed later.
                return new MyCompanyListClass().sendPostRequest(GET_PROFILEDETAILS_URL,data);
            }
        }
        GetProfileDetailsClass ulc = new GetProfileDetailsClass();
        ulc.execute(username);
    }
    //Getting Profile Details ends here
    //Extracting JSON!!!
    private void extractJSON(){
        try {
            JSONObject jsonObject = new JSONObject(myProfileJsonDetails);
            // Expects a top-level object holding an array under myprofiledetailsresult; any other
            // shape throws and leaves users null.
            users = jsonObject.getJSONArray(TAG_RESULTS);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    //Extraction JSON Ends here!!
    private void showData(){
        // An answer that could not be read leaves users unset, and the fields keep their text.
        if(users == null)
            return;
        try
        {
            // An empty array throws here and is caught below, so no field is changed.
            JSONObject jsonObject = users.getJSONObject(TRACK);

            // The account number comes from the intent, not from the response.
            tvPAccNo.setText("Account Number: "+acno);
            tvPTitle.setText(jsonObject.getString(TAG_TITLE));
            // A missing key throws at the first absent field, so fields set before it keep their
            // new text and later ones keep the old.
            tvPAmount.setText("\u20B9 "+jsonObject.getString(TAG_AMOUNT));
            tvPBankName.setText(jsonObject.getString(TAG_BANKNAME));
            tvPPan.setText(jsonObject.getString(TAG_PANNO));
            tvPFPan.setText(jsonObject.getString(TAG_FPANNO));
            tvPEjamaat.setText(jsonObject.getString(TAG_EJMTNO));

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
