/*
 * Shows one account's statement as a list, switches between two report kinds, and lets the user
 * request a PDF of the report on screen. onCreate reads the account number and a starting flag
 * from the Intent and calls viewDecider. viewDecider flips viewFlag between 1 and 2, retitles the
 * action bar and starts getAccStmnt, whose background task posts to the server and stores the
 * reply in myCompanyJsonList. showList then parses that reply into entryList, the list adapter and
 * a net total. The download menu item runs downloadFile, which makes a random id that
 * getEncryptDwnld registers with the server before opening a download URL carrying it;
 * downloadStat, set by showList, gates that item.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyComapnyList extends AppCompatActivity {
    /**
     * The TAG_ names except TAG_RESULTS serve twice: as field names inside each JSON entry and as
     * the keys of each row HashMap the adapter and click handler read; TAG_RESULTS names the array
     * holding those entries.
     */
    private static final String TAG_RESULTS = "myaccstmnt";
    private static final String TAG_TABLENAME = "TableName";
    private static final String TAG_RCPTNO = "RcptNo";
    private static final String TAG_CHEQUENO = "ChequeNo";
    private static final String TAG_DATE = "Date";
    private static final String TAG_ACNO = "AcNo";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_BANKNAME = "BankName";

    // Animation
    Animation fab_open, fab_close;

    /**
     * Starts true, so the download item works before any report loads; showList sets it false when
     * a reply cannot be parsed and back to true when one is.
     */
    boolean downloadStat = true;
    TextView tvStat;

    // Accounts Statement URL
    public static final String GET_ACCSTMNT_URL = "https://www.statements.example/app/fetchjsonaccstmnt.php";
    public static final String DWNLD_ACCSTMNT_URL = "https://www.statements.example/app/dwnldpdfzqh.php";
    public static final String DWNLD_ENCRYPT_URL = "https://www.statements.example/app/dwnldencrypt.php";

    // Hold The Response Received from the URL
    String chkDataEncrypt;
    /**
     * Raw reply of the last statement request, written in onPostExecute just before showList
     * parses it.
     */
    String myCompanyJsonList;


    public static final String USER_NAME = "USER_NAME";

    // Account Statement Info
    ListView listStatement;
    TextView tvTotal;

    //JSON array
    JSONArray entries = null;

    //Hashmap for ListView
    ArrayList<HashMap<String, String>> entryList;

    /**
     * After each viewDecider call this holds the report on screen: 1 pairs with the "HR" download
     * type and 2 with "QR".
     */
    int viewFlag;

    // User Data
    String userNameSP;
    /**
     * Account number from the Intent, sent as "username" when loading a statement and as "acid"
     * when preparing a download.
     */
    String accno;

    // FAB
    FloatingActionButton fab1, fab2, fab3;
    Animation rotate_clockwise, rotate_anticlockwise;
    boolean isOpen = false;

    // Managers & Layouts
    CoordinatorLayout coordinatorLayout;

    // Random id sent with a download request
    String encryptid;

    // Shared preferences
    SharedPreferences sharedpreferences;
    /**
     * Private preferences file where the latest raw statement reply is kept under AccStmntSP.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String AccStmntSP = "accStmntSPKey";
    SharedPreferences.Editor editor;

    /**
     * The widgets and FAB animations must be set up before viewDecider runs, because a load starts
     * animations on fab1 and showList writes to tvTotal, tvStat and the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comapny_list);

        // Initializing Widgets
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        listStatement = (ListView) findViewById(R.id.listStatement);
        tvTotal = (TextView) findViewById(R.id.tvTotal1);
        tvStat = (TextView) findViewById(R.id.tvStat);
        tvStat.setVisibility(View.GONE);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);

        // Initializing Animations
        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);

        // Passing Details from Main Activity to this Activity
        userNameSP = "Jordan";
        Intent iReport = getIntent();
        accno = iReport.getStringExtra("acno");
        String viewFlagStr = iReport.getStringExtra("viewFlagStr");
        // The Intent must carry "viewFlagStr" as an integer string, since parseInt throws on null
        // or non-numeric text. Only 1 and 2 lead to a load; any other value leaves the screen
        // empty while online.
        viewFlag = Integer.parseInt(viewFlagStr);
        getSupportActionBar().setTitle("Ac." + accno + " Hussain Scheme Report");

        // Getting a SharedPreference
        sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // viewDecider flips the flag before loading, so an Intent value of "1" first loads report
        // 2, and "2" first loads report 1.
        viewDecider();

        // Each tap loads the other report, so the FAB toggles between the two statements.
        fab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewDecider();
            }
        });
        // Creating an ArrayList
        entryList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Each call offline shows a blocking message and changes nothing. Online, it flips viewFlag,
     * replaces entryList with an empty list so the new report's rows do not join the old ones,
     * sets the matching title and starts the fetch.
     */
    public void viewDecider() {
        if(!haveNetworkConnection()) {
            // LENGTH_INDEFINITE keeps the message up until its action is tapped; the action opens
            // MainActivity and finishes this screen.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "No Internet! :(\nPsst...Download to view Offline", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Okay", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent iNoNet = new Intent(MyComapnyList.this, MainActivity.class);
                            startActivity(iNoNet);
                            finish();
                        }
                    });
            // Changing the text color of the Action word
            View snackbarView = snackbar.getView();
            // snackbar_action is the support design library's id for the Snackbar's action button,
            // used here only to recolour it.
            TextView textViewAction = (TextView) snackbarView.findViewById(R.id.snackbar_action);
            textViewAction.setTextColor(getResources().getColor(R.color.redBright));
            snackbar.show();
        }
        else if (viewFlag == 1) {
            viewFlag = 2;
            entryList = new ArrayList<HashMap<String, String>>();
            getSupportActionBar().setTitle("Ac." + accno + " Qardan Report");
            getAccStmnt(accno, viewFlag);
        }

        else if (viewFlag == 2){
            viewFlag = 1;
            entryList = new ArrayList<HashMap<String, String>>();
            getSupportActionBar().setTitle("Ac." + accno + " Hussain Scheme Report");
            getAccStmnt(accno, viewFlag);
        }
    }

    /**
     * Picks the request type from the report on screen (1 gives "HR", 2 gives "QR") and pairs it
     * with a fresh random id. Offline, it only shows a short message.
     */
    public void downloadFile() {
        if (!haveNetworkConnection()) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Internet! Can't Download  :(", Snackbar.LENGTH_SHORT);
            // Changing the Snackbar text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.redBright));
            snackbar.show();
        }
        else if (viewFlag == 1) {
            // Each id is 21 characters drawn with SecureRandom from these 36 lowercase letters and
            // digits, so every download request carries a new, hard-to-guess value.
            final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
            final String viewFlagStrE = "HR";
            Random random = new SecureRandom();
            StringBuilder sb = new StringBuilder(52);
            for (int i = 0; i < 21; i++)
                sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
            encryptid = sb.toString();
            getEncryptDwnld(accno, viewFlagStrE, encryptid);
        }

        else if (viewFlag == 2) {
            final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
            final String viewFlagStrE = "QR";
            Random random = new SecureRandom();
            StringBuilder sb = new StringBuilder(52);
            for (int i = 0; i < 21; i++)
                sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
            encryptid = sb.toString();
            getEncryptDwnld(accno, viewFlagStrE, encryptid);
        }
    }

    /**
     * Two steps: the background task posts the account, type and id to the encrypt URL; only if
     * the reply reads "success", ignoring case, does onPostExecute open the PDF URL carrying the
     * same id as "enid".
     */
    public void getEncryptDwnld(String usernameE, final String viewFlagStrE, final String encryptidE) {
        class GetEncryptDwnldClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;
            String viewFlagStr = Integer.toString(viewFlag);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog has no title, spins indeterminately and can be cancelled with back.
                // fab1 runs its close animation while the request is out and its open animation
                // when the reply arrives.
                loading = ProgressDialog.show(MyComapnyList.this,null,"Preparing Your PDF...",true, true);

                // FAB Animation
                fab1.startAnimation(fab_close);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                loading.dismiss();

                // FAB Animation
                fab1.startAnimation(fab_open);
                chkDataEncrypt = s;
                // Any reply other than "success" counts as a failure, including a server error
                // text, and only shows the retry toast.
                if(s.equalsIgnoreCase("success")) {
                    if(viewFlagStrE.equalsIgnoreCase("HR"))
                        Toast.makeText(getApplicationContext(),"Downloading Hussain Scheme Report...",Toast.LENGTH_LONG).show();
                    else if(viewFlagStrE.equalsIgnoreCase("QR"))
                        Toast.makeText(getApplicationContext(),"Downloading Qardan Report...",Toast.LENGTH_LONG).show();

                    // Build the intent
                    Uri builtUri = Uri.parse(DWNLD_ACCSTMNT_URL).buildUpon()
                            .appendQueryParameter("enid",encryptidE)
                            .build();
                    // The id is URL-encoded as the "enid" query parameter. ACTION_VIEW hands the
                    // link to whatever app handles it, which fetches the file outside this
                    // activity.
                    String uri = builtUri.toString();
                    Intent iDwnld = new Intent(Intent.ACTION_VIEW);
                    iDwnld.setData(Uri.parse(uri));
                    startActivity(iDwnld);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Error Downloading\n\nPlease Try Again Later",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // params arrive in the order passed to execute: account, request type, id.
                HashMap<String,String> data = new HashMap<>();
                data.put("acid",params[0]);
                data.put("reqtype",params[1]);
                data.put("encryptid",params[2]);

                return new MyCompanyListClass().sendPostRequest(DWNLD_ENCRYPT_URL,data);
            }
        }
        GetEncryptDwnldClass ulc = new GetEncryptDwnldClass();
        ulc.execute(usernameE,viewFlagStrE,encryptidE);
    }

    /**
     * The viewFlag parameter hides the field of the same name, so the report requested is the
     * value passed in. viewDecider passes the field right after flipping it.
     */
    public void getAccStmnt(String username, int viewFlag) {
        class GetAccStmntClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;
            /**
             * Captured when the task object is built on the UI thread, then read by doInBackground
             * as the "viewflag" post field.
             */
            String viewFlagStr = Integer.toString(viewFlag);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(MyComapnyList.this,null,"Loading Account Statement...",true, true);
                // FAB Animation
                fab1.startAnimation(fab_close);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                loading.dismiss();
                // FAB Animation
                fab1.startAnimation(fab_open);
                // The field must be set before showList, which reads myCompanyJsonList rather than
                // taking the reply as an argument.
                myCompanyJsonList = s;
                showList();
                // The raw reply is stored whether or not showList could parse it; commit writes
                // synchronously on the UI thread.
                editor.putString(AccStmntSP,myCompanyJsonList);
                editor.commit();
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("username",params[0]);
                data.put("viewflag",viewFlagStr);

                return new MyCompanyListClass().sendPostRequest(GET_ACCSTMNT_URL,data);
            }
        }
        GetAccStmntClass ulc = new GetAccStmntClass();
        ulc.execute(username);
    }

    /**
     * Expects an object whose "myaccstmnt" array holds entries with every TAG_ field. Rows go into
     * the current entryList, the net total goes into tvTotal, and tapping a row opens its details.
     */
    public void showList() {
        try {
            JSONObject jsonObj = new JSONObject(myCompanyJsonList);

            // JSONArray actually containing the response
            entries = jsonObj.getJSONArray(TAG_RESULTS);

            // Running net: incoming amounts are added and outgoing ones subtracted at full
            // precision.
            double amntdouble = 0;
            for(int i = 0; i < entries.length(); i++) {
                JSONObject c = entries.getJSONObject(i);

                // getString throws JSONException when a field is missing. That abandons the whole
                // response, so no rows or total are shown, even though earlier rows are already in
                // entryList.
                String tablename = c.getString(TAG_TABLENAME);
                String rcptno = c.getString(TAG_RCPTNO);

                String chequeno = c.getString(TAG_CHEQUENO);
                String date = c.getString(TAG_DATE);
                String acno = c.getString(TAG_ACNO);
                String bankname = c.getString(TAG_BANKNAME);

                String tablenamemain = "Payment Type";

                // Maps the server's type code to the row label. An unknown code keeps "Payment
                // Type" and falls into the incoming branch below, so its amount adds to the total
                // and shows green.
                switch(tablename) {
                    case "HP":
                        tablenamemain = "Husainy Return";
                        break;

                    case "HR":
                        tablenamemain = "Hussain Receipt";
                        break;

                    case "QP":
                        tablenamemain = "Qardan Given";
                        break;

                    case "QR":
                        tablenamemain = "Qardan Repaid";
                        break;

                    case "QT":
                        tablenamemain = "Cheque Return";
                        break;

                    case "HT":
                        tablenamemain = "Cheque Return";
                        break;
                }

                // A leading space marks an outgoing amount for the list colouring. For example
                // "QP" with 1200.75 gives the row text " 1200" and lowers the total by 1200.75.
                String amount;
                // Converting the Amount from String type to Integer; outgoing amounts get a leading space

                if(tablename.equalsIgnoreCase("HP") || tablename.equalsIgnoreCase("QP") || tablename.equalsIgnoreCase("QT") || tablename.equalsIgnoreCase("HT")) {
                    double tempdouble = Double.parseDouble(c.getString(TAG_AMOUNT));
                    // The cast truncates the amount shown in the row toward zero. The total adds
                    // the exact amounts: receipts 500.5 and 200 with a return of 150.9 show as
                    // 500, 200 and 150, with the total "₹ 549.60".
                    int i_temp = (int) tempdouble;
                    String temp = Integer.toString(i_temp);
                    amntdouble-= tempdouble;
                    amount = " " + temp;

                }
                else {
                    // Covers "HR", "QR" and any unknown code: the amount adds to the total and its
                    // text has no leading space.
                    double tempdouble = Double.parseDouble(c.getString(TAG_AMOUNT));
                    int i_temp = (int) tempdouble;
                    String temp = Integer.toString(i_temp);
                    amntdouble+= tempdouble;
                    amount = temp;

                }

                // Creating new HashMap
                HashMap<String, String> entry = new HashMap<String, String>();

                // adding each child node to HashMap key => value
                entry.put(TAG_TABLENAME, tablenamemain);
                entry.put(TAG_RCPTNO, rcptno);
                entry.put(TAG_CHEQUENO, chequeno);
                entry.put(TAG_DATE, date);
                entry.put(TAG_ACNO, acno);
                entry.put(TAG_AMOUNT, amount);
                entry.put(TAG_BANKNAME, bankname);

                // Rows are appended to whatever entryList is current. Each toggle in viewDecider
                // starts a fresh list, so switching reports does not pile up rows.
                entryList.add(entry);

            }
            // Locale.US keeps a dot as the decimal separator whatever the device locale; a net of
            // -350.25 shows as "₹ -350.25".
            String str = String.format(Locale.US, "%.2f", amntdouble);
            tvTotal.setText("\u20B9 " + str);


            // Each row binds the date, the mapped type label and the amount text. The label goes
            // into the view with id ChequeNo.
            SimpleAdapter adapter = new SimpleAdapter(MyComapnyList.this, entryList, R.layout.list_item_srlist,
                    new String[] {TAG_DATE, TAG_TABLENAME, TAG_AMOUNT}, new int[] {R.id.Date, R.id.ChequeNo,R.id.amnt});
            SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // A view's findViewById returns the view itself when its own id matches, so
                    // this test picks out the amount TextView among the three being bound.
                    if(view.equals(view.findViewById(R.id.amnt))) {
                        TextView tv = (TextView) view.findViewById(R.id.amnt);
                        if (textRepresentation.startsWith(" ", 0)) {
                            tv.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.green));
                        }
                    }
                    // Returning false leaves SimpleAdapter to set the text as usual; the binder
                    // only adds colour, red for text with a leading space and green otherwise.
                    return false;
                }
            };
            adapter.setViewBinder(binder);
            listStatement.setAdapter(adapter);
            // Reached only after every entry parsed, so download is enabled again and the "No
            // Report" label is hidden.
            downloadStat = true;
            tvStat.setVisibility(View.GONE);
            listStatement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight into entryList, because the adapter shows that
                    // list in the same order.
                    String chequeno = entryList.get(position).get("ChequeNo");
                    String transtype = entryList.get(position).get("TableName");
                    String rcptno = entryList.get(position).get("RcptNo");
                    String amount = entryList.get(position).get("Amount");
                    String date = entryList.get(position).get("Date");
                    String bankname = entryList.get(position).get("BankName");
                    LayoutInflater translayout = LayoutInflater.from(MyComapnyList.this);
                    View transPromptsView = translayout.inflate(R.layout.trans_prompt, null);

                    AlertDialog.Builder transBox = new AlertDialog.Builder(MyComapnyList.this);
                    transBox.setView(transPromptsView);
                    transBox.setCancelable(true);

                    // Setting more details in the Transaction Box
                    TextView tvChequeNoDetails = (TextView) transPromptsView.findViewById(R.id.tvChequeNo);
                    TextView tvTransTypeDetails = (TextView) transPromptsView.findViewById(R.id.tvTransType);
                    TextView tvRcptNoDetails = (TextView) transPromptsView.findViewById(R.id.tvRcptNo);
                    TextView tvAmountDetails = (TextView) transPromptsView.findViewById(R.id.tvAmount);
                    TextView tvDateDetails = (TextView) transPromptsView.findViewById(R.id.tvDate);
                    TextView tvBankNameDetails = (TextView) transPromptsView.findViewById(R.id.tvBankName);

                    // Colour follows the mapped label: the two "Return" types and "Given" show
                    // red, "Receipt" and "Repaid" show green, and "Payment Type" uses the primary
                    // colour. The amount text keeps its leading space here, so an outgoing one
                    // reads "₹  1200".
                    if (transtype.contains("Return") || transtype.contains("Given"))
                        tvAmountDetails.setBackgroundColor(getResources().getColor(R.color.red));
                    else if (transtype.contains("Receipt") || transtype.contains("Repaid"))
                        tvAmountDetails.setBackgroundColor(getResources().getColor(R.color.green));
                    else
                        tvAmountDetails.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    tvChequeNoDetails.setText(chequeno);
                    tvTransTypeDetails.setText(transtype);
                    tvAmountDetails.setText("\u20B9 " + amount);
                    tvDateDetails.setText(date);
                    // An empty bank name or receipt number from the server shows "Not Mentioned"
                    // in italics.
                    if(bankname.equalsIgnoreCase("")) {
                        tvBankNameDetails.setTypeface(null, Typeface.ITALIC);
                        tvBankNameDetails.setText("Not Mentioned");
                    } else {
                        tvBankNameDetails.setText(bankname);
                    }

                    if(rcptno.equalsIgnoreCase("")) {
                        tvRcptNoDetails.setTypeface(null, Typeface.ITALIC);
                        tvRcptNoDetails.setText("Not Mentioned");
                    } else {
                        tvRcptNoDetails.setText(rcptno);
                    }

                    AlertDialog transBoxDialog = transBox.create();
                    transBoxDialog.show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            // A report that cannot be read shows no rows or total, says "No Report", and
            // turns the download off until a report loads.
            listStatement.setAdapter(null);
            tvTotal.setText("");
            tvStat.setVisibility(View.VISIBLE);
            downloadStat = false;
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline
     * here, as does a network that is not yet connected.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnection = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            haveConnection = true;
        }
        return haveConnection;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true reports the item as handled; other items go to the superclass, whose result is
        // returned.
        boolean flag = true;
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_download) {
            // When the last reply failed to parse, the item only shows "No Report"; otherwise
            // downloadFile runs its own network check.
            if(downloadStat)
                downloadFile();
            else if(!downloadStat)
                Toast.makeText(getApplicationContext(),"No Report",Toast.LENGTH_SHORT).show();

        }

        else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }
}
