/*
 * Downloads an account statement and lists it under a collapsing toolbar. onCreate posts a fixed
 * user name from a background task, and its result is stored in myCompanyJsonList. showList then
 * runs on the UI thread: it turns each entry into a row map in entryList, relabels the known
 * transaction codes, sums the amounts into tvTotal and binds the rows to the ListView. A custom
 * view binder colours each amount by its first character. JSON errors are only printed, leaving
 * the list empty and the total unset.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollingActivity extends AppCompatActivity {

    ListView lvStatement;

    CollapsingToolbarLayout toolbarLayout;
    TextView tvTotal;
    public static final String USER_NAME = "USER_NAME";
    public static final String GET_ACCSTMNT_URL = "https://www.accounts.example/app/fetchjsonaccstmnt.php";
    private static final String TAG_RESULTS="myaccstmnt";
    private static final String TAG_TABLENAME = "TableName";
    private static final String TAG_CHEQUENO= "ChequeNo";
    private static final String TAG_DATE = "Date";
    private static final String TAG_ACNO = "AcNo";
    private static final String TAG_AMOUNT = "Amount";
    String userNameSP;

    String myCompanyJsonList;
    ArrayList<HashMap<String, String>> entryList;
    JSONArray entries = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        // The title is fixed text, independent of the user name requested below.
        toolbarLayout.setTitle("Acc.No.:5253");
        tvTotal = (TextView)findViewById(R.id.tvTotal);

        // The button only shows a snackbar and does not touch the statement.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        lvStatement = (ListView)findViewById(R.id.listStatement);
        // Created once here and only appended to by showList.
        entryList = new ArrayList<HashMap<String, String>>();
        userNameSP= "demo_user";
        getAccStmnt(userNameSP);
    }

    private void getAccStmnt(String username) {

        class GetAccStmntClass extends AsyncTask<String,Void,String> {

            ProgressDialog loading = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is cancelable, so dismissing it early does not stop the request;
                // onPostExecute still calls dismiss and showList.
                loading = ProgressDialog.show(ScrollingActivity.this,null,"Syncing Commpany List...",true,true);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                myCompanyJsonList = s;
                showList();
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String, String> data = new HashMap<String,String>();
                data.put("username",params[0]);
                // Posts username to the statement URL; the returned string is what showList
                // parses.
                return new MyCompanyListClass().sendPostRequest(GET_ACCSTMNT_URL,data);
            }
        }
        GetAccStmntClass ulc = new GetAccStmntClass();
        ulc.execute(username);
    }
    protected void showList(){
        try {
            // Expects an object with an array under "myaccstmnt". A missing key in any entry
            // throws, skipping the adapter setup entirely. Rows added before that stay in
            // entryList but are not shown.
            JSONObject jsonObj = new JSONObject(myCompanyJsonList);
            entries = jsonObj.getJSONArray(TAG_RESULTS);

            int amntint = 0;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject c = entries.getJSONObject(i);
                String tablename = c.getString(TAG_TABLENAME);
                // Four codes get full labels; any other value is shown unchanged.
                if ("HR".equals(tablename)){
                    tablename="Husainy Receipt";
                }else if ("QR".equals(tablename)){
                    tablename = "Qardan Receipt";
                }else if ("QP".equals(tablename)){
                    tablename = "Qardan Payment";
                }else if ("HP".equals(tablename)){
                    tablename = "Husainy Payment";
                }
                String chequeno = c.getString(TAG_CHEQUENO);
                String date = c.getString(TAG_DATE);
                String acno = c.getString(TAG_ACNO);
                String amount = c.getString(TAG_AMOUNT);
                // Amount must be numeric text, as in MyComapnyList. Each is added without its
                // fraction.
                amntint += (int) Double.parseDouble(amount);

                HashMap<String, String> entry = new HashMap<String, String>();

                entry.put(TAG_TABLENAME, tablename);
                entry.put(TAG_CHEQUENO, chequeno);
                entry.put(TAG_DATE, date);
                entry.put(TAG_ACNO, acno);
                entry.put(TAG_AMOUNT, amount);

                entryList.add(entry);
            }
            // For amounts "150.75", " 20.5" and "-3.9", parseDouble ignores the leading space and
            // the casts give 150, 20 and -3, so tvTotal shows 167.
            String str = Integer.toString(amntint);
            tvTotal.setText(str);

            // Only the date, label and amount are displayed, and the label goes into the view with
            // id ChequeNo. The cheque number and account number stay in each map but are not bound
            // to any view.
            SimpleAdapter adapter = new SimpleAdapter(ScrollingActivity.this, entryList, R.layout.list_item_srlist,
                    new String[]{TAG_DATE, TAG_TABLENAME,TAG_AMOUNT},
                    new int[]{R.id.Date, R.id.ChequeNo,R.id.amnt});

            // Amounts starting with a space are shown in red, the rest in green
            SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // SimpleAdapter calls this for each of the three bound views in every row.
                    // findViewById on a view returns that view itself when its own id matches, so
                    // this test picks out only the amount view.
                    if (view.equals(view.findViewById(R.id.amnt))){
                        TextView tv = (TextView)view.findViewById(R.id.amnt);
                        // The colour depends only on the raw string: " 20.5" turns red, while
                        // "150.75" and "-3.9" both turn green.
                        if (textRepresentation.startsWith(" ")){
                            tv.setTextColor(getResources().getColor(R.color.red));
                        }else {
                            tv.setTextColor(getResources().getColor(R.color.green));
                        }
                    }
                    // Returning false lets SimpleAdapter still set the text itself, so only the
                    // colour is changed here.
                    return false;
                }
            };
            adapter.setViewBinder(binder);
            // The adapter is set once after the loop, so rows appear only if the whole response
            // parsed.
            lvStatement.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
