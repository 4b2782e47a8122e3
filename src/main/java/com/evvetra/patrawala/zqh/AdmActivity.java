/*
 * Lists every account number that the fetch endpoint returns for the admin name passed in the
 * "adm" extra, with a search box that filters the list as the user types. onCreate starts a
 * background POST; its reply string is kept in accsJsonList, and showList parses it into accList
 * rows, builds the adapter and wires the item clicks. Tapping a row shrinks it and opens an
 * options dialog that launches MyComapnyList with one of two viewFlagStr values, or
 * ProfileActivity, for that account. Picking an option or cancelling plays the open animation to
 * restore the row. Back only warns with a snackbar whose action returns to MainActivity.
 */
package com.evvetra.patrawala.zqh;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmActivity extends AppCompatActivity {

    ListView listAccs;
    EditText inputSearch;
    String accsJsonList;
    /**
     * Filled by showList from the reply's result array.
     */
    JSONArray accs = null;
    private static final String GET_MYCOMPANYLIST_URL = "https://www.accounts-portal.example/zqh/fetchjsonaccs.php";
    private static final String TAG_RESULTS="accsresult";
    private static final String TAG_ACNO = "acno";
    /**
     * One single-entry map per account, keyed by TAG_ACNO; showList only appends, so rows build up
     * only from the one fetch started in onCreate.
     */
    ArrayList<HashMap<String, String>> accList;
    /**
     * Stays null until the reply has been parsed, which is why the search watcher checks it before
     * filtering.
     */
    ListAdapter adapterAcc;//from search function
    Animation fab_open, fab_close;//animation for optns box
    /**
     * Held in a field so the option listeners, set up before the dialog is created, can dismiss it
     * when they are later clicked.
     */
    AlertDialog  optnsBoxDialog; //alrtdialog box for options
    CoordinatorLayout coordinatorLayout;//for snackbar

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adm);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("All Accounts");
        String Adm = getIntent().getStringExtra("adm");
        // Keeps the keyboard hidden at start even though the search field could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//disables opening of keyboard upon start

        listAccs = (ListView) findViewById(R.id.listAccs);//listview for accs
        inputSearch = (EditText) findViewById(R.id.inputSearch);//input for searching
        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);//animation for showing whole option list
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        accList = new ArrayList<>();
        getAccsList(Adm);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (adapterAcc != null) {
                    ((Filterable) adapterAcc).getFilter().filter(cs);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * The admin name is posted under the "acno" field name.
     */
    private void getAccsList(String username){

        class GetAccsListClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(AdmActivity.this,null,"Getting Accounts List...",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // onPostExecute runs on the UI thread, so showList can touch the views directly.
                accsJsonList = s;
                showList();

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("acno",params[0]);

                return new MyCompanyListClass().sendPostRequest(GET_MYCOMPANYLIST_URL,data);
            }
        }

        GetAccsListClass ulc = new GetAccsListClass();
        ulc.execute(username);
    }

    /**
     * Expects a JSON object whose "accsresult" array holds objects that each have an "acno"
     * string.
     */
    protected void showList(){
        try {
            JSONObject jsonObj = new JSONObject(accsJsonList);
            accs = jsonObj.getJSONArray(TAG_RESULTS);


            for(int i=0;i<accs.length();i++){
                JSONObject c = accs.getJSONObject(i);
                String accno = c.getString(TAG_ACNO);

                HashMap<String,String> accRow = new HashMap<>();

                accRow.put(TAG_ACNO,accno);
                accList.add(accRow);
            }

            // SimpleAdapter puts each row's acno value into the accsNo view, and it implements
            // Filterable, so the cast in the search watcher works.
            adapterAcc = new SimpleAdapter(AdmActivity.this,accList,R.layout.list_item_adm,
            new String[]{TAG_ACNO},new int[]{R.id.accsNo});
            listAccs.setAdapter(adapterAcc);
            listAccs.setTextFilterEnabled(true);

            listAccs.setOnItemClickListener(new AdapterView.OnItemClickListener() {//when user clicks on an account from the list for the options box
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Each item is a HashMap, whose toString looks like "{acno=1234}".
                    String templist = parent.getItemAtPosition(position).toString();
                    String replacetemp = templist.replace("{acno=","");
                    // Stripping "{acno=" and then "}" turns "{acno=1234}" into "1234"; a value
                    // that itself contains "}" would lose that character too.
                    final String accno = replacetemp.replace("}","");
                    Toast.makeText(getApplicationContext(), accno, Toast.LENGTH_SHORT).show();
                    // The row is shrunk here and grown back with fab_open when an option is chosen
                    // or the dialog is cancelled.
                    view.startAnimation(fab_close);

                    // Inflated with a null root because the view is handed to the dialog builder
                    // as its content.
                    View optnsPromptsView = LayoutInflater.from(AdmActivity.this).inflate(R.layout.acc_opt_prompt,null);
                    AlertDialog.Builder optnsBox = new AlertDialog.Builder(AdmActivity.this);
                    optnsBox.setView(optnsPromptsView);
                    optnsBox.setCancelable(true);//for box to close when clicked outside the box easily, instead of having to click cancel
                    TextView tvAccN = (TextView) optnsPromptsView.findViewById(R.id.tvAccN);
                    TextView tvHReport = (TextView) optnsPromptsView.findViewById(R.id.tvHReport);
                    TextView tvQReport = (TextView) optnsPromptsView.findViewById(R.id.tvQReport);
                    TextView tvBtnP = (TextView) optnsPromptsView.findViewById(R.id.tvBtnP);
                    TextView tvBtnD = (TextView) optnsPromptsView.findViewById(R.id.tvBtnD);

                    tvAccN.setText("Account No. "+accno);
                    tvHReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iReport = new Intent(getApplicationContext(), MyComapnyList.class);
                            iReport.putExtra("acno",accno);
                            // The report screen gets the account number and viewFlagStr "2", while
                            // the other option below sends "1".
                            iReport.putExtra("viewFlagStr", "2");
                            startActivity(iReport);
                            optnsBoxDialog.dismiss();
                            view.startAnimation(fab_open);
                        }
                    });
                    tvQReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iReport = new Intent(AdmActivity.this,MyComapnyList.class);
                            iReport.putExtra("acno",accno);
                            iReport.putExtra("viewFlagStr","1");
                            startActivity(iReport);
                            optnsBoxDialog.dismiss();
                            view.startAnimation(fab_open);
                        }
                    });
                    // tvBtnD is both hidden and made unclickable, so only the two report options
                    // and the profile option remain.
                    tvBtnD.setVisibility(View.GONE);
                    tvBtnD.setClickable(false);
                    tvBtnP.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent iReport = new Intent(AdmActivity.this,ProfileActivity.class);
                            iReport.putExtra("acno",accno);
                            startActivity(iReport);
                            view.startAnimation(fab_open);
                            optnsBoxDialog.dismiss();
                        }
                    });

                    // Cancelling by tapping outside or pressing back does not run the option
                    // listeners, so the row is restored here instead.
                    optnsBox.setOnCancelListener(new DialogInterface.OnCancelListener() {//restoring the list item when the box is cancelled
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            view.startAnimation(fab_open);
                        }
                    });
                    // Created only after all listeners are set, and the field is replaced on each
                    // tap, so dismiss always acts on the dialog now showing.
                    optnsBoxDialog = optnsBox.create();
                    optnsBoxDialog.show();                }

            });

        } catch (JSONException e) {
            // On a malformed reply, rows parsed so far stay in accList but no adapter is attached,
            // so the list stays empty and search does nothing.
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so back alone never leaves this screen; only the snackbar action does.
     */
    @Override
    public void onBackPressed() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "You'll be Logged Out",Snackbar.LENGTH_LONG).setAction("Okay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // changing action button text color
        TextView textViewAction = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        textViewAction.setTextColor(getResources().getColor(R.color.redBright));

        snackbar.show();
    }

}
