/*
 * Sends a change request for the typed account number to the change endpoint, together with a
 * freshly generated random id, and shows whatever text the server returns in the msg view. Each
 * tap builds a new id, so repeated taps send different ids.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.HashMap;

public class ChangePassword extends AppCompatActivity {

    EditText folioNoChangeET;
    CardView changeBtn;
    private static final String CHNG_URL = "https://www.accounts-portal.example/zqh/pchzqh.php";
    TextView msg;
    /**
     * Ten digits and 26 lowercase letters: 36 characters to pick from.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setElevation(0);
        changeBtn = (CardView) findViewById(R.id.changeBtn);
        folioNoChangeET = (EditText) findViewById(R.id.folioNoChangeET);
        msg = (TextView) findViewById(R.id.msg);

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // random change request id sent along with the account number
                SecureRandom random = new SecureRandom();
                // 52 is only the starting capacity; the loop appends exactly 21 characters.
                StringBuilder sb = new StringBuilder( 52 ) ;

                for( int i = 0 ; i < 21 ; i++ )
                {
                    // nextInt(36) returns 0 to 35 with equal chance; for example 10 picks 'q', the
                    // first letter after the digits.
                    sb.append( ALLOWED_CHARACTERS.charAt( random.nextInt(ALLOWED_CHARACTERS.length()) ) );
                }

                String encryptchid = sb.toString();
                // Sent untrimmed exactly as typed, and an empty field is sent as an empty string.
                String acno = folioNoChangeET.getText().toString();
                userChangeRequest(encryptchid,acno);
            }
        });
    }

    private void userChangeRequest(String chid, String acno) {
        class UserChangeRequestClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(ChangePassword.this,"Logging In...",null,true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The server's reply is shown verbatim, so any message, success or error, comes
                // from the endpoint.
                msg.setText(s);
                loading.dismiss();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                // "chid" and "acno" are the form field names, in the order passed to execute.
                data.put("chid",params[0]);
                data.put("acno",params[1]);

                return new MyCompanyListClass().sendPostRequest(CHNG_URL,data);
            }
        }

        UserChangeRequestClass ulc = new UserChangeRequestClass();
        ulc.execute(chid,acno);
    }
}
