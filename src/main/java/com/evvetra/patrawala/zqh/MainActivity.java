/*
 * Lists the user's accounts, which are stored in the "MyPrefs" SharedPreferences file as a string
 * counter plus one name per slot "acc_1" to "acc_N", and lets the user open reports, a profile or
 * delete for each one. onCreate reads the counter, shows an empty-state prompt or the admin button
 * as the stored values require, then calls showAccList to build the adapter and attach the item
 * and scroll listeners. Tapping a row opens an options dialog whose delete action rewrites the
 * slots and the counter, then rebuilds the list. Back and the overflow menu each open a prompt of
 * their own, and the exit prompt relaunches this activity with an EXIT extra.
 */
package com.evvetra.patrawala.zqh;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    /**
     * SharedPreferences file name and keys shared with other screens; the account counter under
     * AccListC is stored as a decimal string, not an int.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String USER_NAME = "USER_NAME" ;
    public static final String Name = "nameKey";
    public static final String Admin = "adminKey";
    public static final String AccListC = "accListCounterKey";
    private static final int TIME_DELAY = 5200;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor, editor1;

    ListView listAcc;
    String s1 = "", s;
    EditText et;
    CoordinatorLayout coordinatorLayout;
    Animation fab_open, fab_close, slide_out_bottom, slide_in_bottom;
    TextView tv1, helpText;
    private static long back_pressed;
    /**
     * One row per account slot: "acc" holds the stored name and "accid" its 1-based slot number,
     * which the delete action needs to find the key.
     */
    ArrayList<HashMap<String, String>> accList;
    private int mLastFirstVisibleItem;
    /**
     * Number of account slots, set from preferences by showAccList and decremented by the delete
     * action; it is also passed to AddUserActivity.
     */
    int accCounter;
    boolean showAddBtn = true;
    CardView addUserBtn, admBtn;
    LinearLayout linearLayout1;
    /**
     * Kept in fields so the click listeners inside each dialog can dismiss the dialog that
     * contains them.
     */
    AlertDialog ovmBoxDialog, optnsBoxDialog;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Your Accounts");

        listAcc = (ListView) findViewById(R.id.listAcc);
        linearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
        helpText = (TextView) findViewById(R.id.helpText);

        admBtn = (CardView) findViewById(R.id.admBtn);
        admBtn.setVisibility(View.GONE);
        admBtn.setClickable(false);

        admBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAdm = new Intent(MainActivity.this, AdmActivity.class);
                // Passes the stored user name under Name to the admin screen as the "adm" extra.
                iAdm.putExtra("adm", sharedpreferences.getString(Name, null));
                startActivity(iAdm);
            }
        });

        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        slide_out_bottom = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_bottom);
        slide_in_bottom = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_bottom);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The exit action in onBackPressed relaunches this activity with EXIT=true and CLEAR_TOP,
        // so an instance created that way finishes itself.
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().getBoolean("EXIT", false)) {
                finish();
            }
        }

        prefManager = new PrefManager(this);

        // The counter must already be stored here before this screen opens, because
        // Integer.parseInt throws on a null or non-numeric string.
        sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        String accCounterStrC = sharedpreferences.getString(AccListC, null);
        int accCounterIntC = Integer.parseInt(accCounterStrC);
        // With zero accounts the list container is hidden and helpText becomes the prompt, with
        // the add icon drawn above the text.
        if(accCounterIntC == 0) {
            linearLayout1.setVisibility(View.GONE);
            helpText.setText("\n\n\nNo Accounts :(\n\nTap 'Add Account'");
            Drawable dr = getResources().getDrawable(R.drawable.ic_action_add);
            helpText.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
            helpText.setTextSize(21);
        }


        // The admin flag is compared case-insensitively with "true"; if it is absent, the button
        // stays hidden and unclickable as set above.
        String adminSP = sharedpreferences.getString(Admin, null);
        if(adminSP != null) {
            if(adminSP.equalsIgnoreCase("true")) {
                admBtn.setVisibility(View.VISIBLE);
                admBtn.setClickable(true);
            } else {
                admBtn.setVisibility(View.GONE);
                admBtn.setClickable(false);
            }
        }

        showAccList();

        addUserBtn = (CardView) findViewById(R.id.addUserBtn);

        addUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent is = new Intent(MainActivity.this, AddUserActivity.class);
                // The current counter goes to AddUserActivity as a string, so that screen sees how
                // many slots are already in use.
                is.putExtra("accCAdd", Integer.toString(accCounter));
                // From Lollipop on, the add button is a shared element named "AddUserTrans" and
                // this activity stays open; on older versions it finishes after starting the add
                // screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String transNameAdd = "AddUserTrans";
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, addUserBtn, transNameAdd);
                    startActivity(is, options.toBundle());
                } else {
                    startActivity(is);
                    finish();
                }
            }
        });
    }

    public void showAccList() {
        // A new list is built on each call, so rebuilding after a delete shows only the current
        // slots and no duplicate rows.
        accList = new ArrayList<HashMap<String, String>>();
        String accCounterStr = sharedpreferences.getString(AccListC, null);

        accCounter = Integer.parseInt(accCounterStr);

        // Slots run from 1 to accCounter inclusive; a slot with no stored name still gets a row,
        // with a null name.
        for(int i=1; i<= accCounter; i++) {
            String accName = sharedpreferences.getString("acc_" + i, null);
                HashMap<String, String> accRow = new HashMap<String, String>();
                accRow.put("acc", accName);
                accRow.put("accid", Integer.toString(i));
                accList.add(accRow);
            s1 = s1 + accName;
        }

        // Only the "acc" value is bound, to R.id.accN; "accid" stays hidden and is used only by
        // the click handler.
        SimpleAdapter adapterAcc = new SimpleAdapter(MainActivity.this, accList, R.layout.list_item_acclist,
                new String[]{"acc"},
                new int[]{R.id.accN});
        listAcc.setAdapter(adapterAcc);

        listAcc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes accList directly, because the adapter was built from that
                // same list.
                final String accno = accList.get(position).get("acc");
                final String accid = accList.get(position).get("accid");
                // The row shrinks with fab_close while the dialog is open; the report, profile and
                // cancel paths replay fab_open to restore it.
                view.startAnimation(fab_close);

                View optnsPromptsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.acc_opt_prompt, null);
                AlertDialog.Builder optnsBox = new AlertDialog.Builder(MainActivity.this);
                optnsBox.setView(optnsPromptsView);
                optnsBox.setCancelable(true);

                TextView tvAccN = (TextView) optnsPromptsView.findViewById(R.id.tvAccN);
                TextView tvHReport = (TextView) optnsPromptsView.findViewById(R.id.tvHReport);
                TextView tvQReport = (TextView) optnsPromptsView.findViewById(R.id.tvQReport);
                TextView tvBtnP = (TextView) optnsPromptsView.findViewById(R.id.tvBtnP);
                TextView tvBtnD = (TextView) optnsPromptsView.findViewById(R.id.tvBtnD);

                // accno is the stored account name, shown as the account number in the dialog
                // title and passed on as "acno".
                tvAccN.setText("Account No. " + accno);

                tvHReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iReport = new Intent(getApplicationContext(), MyComapnyList.class);
                        iReport.putExtra("acno", accno);
                        // Both report options open MyComapnyList for this account and differ only
                        // in the viewFlagStr extra, "2" here and "1" below.
                        iReport.putExtra("viewFlagStr", "2");
                        startActivity(iReport);
                        optnsBoxDialog.dismiss();
                        view.startAnimation(fab_open);
                    }
                });

                tvQReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iReport = new Intent(MainActivity.this, MyComapnyList.class);
                        iReport.putExtra("acno", accno);
                        iReport.putExtra("viewFlagStr", "1");
                        startActivity(iReport);
                        optnsBoxDialog.dismiss();
                        view.startAnimation(fab_open);
                    }
                });

                tvBtnD.setText("Delete Acc. " + accno);
                tvBtnD.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String temp;
                        // Each edit is committed at once, so the reads in the loop below see the
                        // values already written.
                        sharedpreferences.edit().remove("acc_"+accid).commit();
                        // The old count is kept as the loop bound, because accCounter is
                        // decremented right after.
                        int accCountertemp = accCounter;
                        accCounter--;
                        String accCounterStrTemp = Integer.toString(accCounter);
                        sharedpreferences.edit().putString(AccListC, accCounterStrTemp).commit();

                        // shift the following accounts down by one slot
                        int accidInt = Integer.parseInt(accid);
                        // Example with three accounts, deleting slot 2: the counter becomes 2; at
                        // j=2, acc_3 is copied into acc_2; at j=3, acc_4 is null, so nothing is
                        // copied and acc_3 is removed, leaving acc_1 and acc_2.
                        for(int j=accidInt; j <= accCountertemp; j++){
                            temp = sharedpreferences.getString("acc_" + (j+1), null );
                            if(temp != null) {
                                sharedpreferences.edit().putString("acc_" + j, temp).commit();
                            }
                            // The final slot is now a leftover copy of the entry shifted down, or
                            // the deleted one itself when the last slot was chosen, so it is
                            // removed.
                            if (j == accCountertemp) {
                                sharedpreferences.edit().remove("acc_"+j).commit();
                            }
                        }
                        view.startAnimation(fab_close);
                        // Reads back the counter committed above to decide between the empty-state
                        // prompt and a rebuild.
                        String accCounterStr = sharedpreferences.getString(AccListC, null);
                        int accCounterD = Integer.parseInt(accCounterStr);
                        // At zero, the list is not rebuilt; its container is hidden and the same
                        // empty-state prompt as in onCreate is shown.
                        if(accCounterD == 0) {
                            linearLayout1.setVisibility(View.GONE);
                            helpText.setText("\n\n\nNo Accounts :(\n\nTap 'Add Account'");
                            Drawable dr = getResources().getDrawable(R.drawable.ic_action_add);
                            helpText.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
                            helpText.setTextSize(21);
                        } else {
                            // Rebuilding reloads the shifted slots, so row positions and accid
                            // values again match the preference keys.
                            showAccList();
                        }
                        optnsBoxDialog.dismiss();
                    }
                });

                tvBtnP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iReport = new Intent(MainActivity.this, ProfileActivity.class);
                        iReport.putExtra("acno", accno);
                        startActivity(iReport);
                        view.startAnimation(fab_open);
                        optnsBoxDialog.dismiss();
                    }
                });

                optnsBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        view.startAnimation(fab_open);
                    }
                });

                // The field is set before show(), so every listener above, which reads
                // optnsBoxDialog when clicked, dismisses this dialog.
                optnsBoxDialog = optnsBox.create();
                optnsBoxDialog.show();
            }
        });

        listAcc.setOnScrollListener(new AbsListView.OnScrollListener() {
            // hides the add button while scrolling down and shows it while scrolling up
            private int lastVisibleItem = 0;
            private int lastY = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pixel offset of the first visible row from the list's top, used to detect small
                // scrolls within one row; it stays 0 when no row is laid out.
                int top = 0;
                if (view.getChildAt(0) != null)
                top = view.getChildAt(0).getTop();

                // Example: the first visible row going from 2 to 3 means scrolling down, so the
                // button slides out; going from 3 back to 2 slides it in.
                if (firstVisibleItem > lastVisibleItem) {
                    addUserBtn.startAnimation(slide_out_bottom);
                    addUserBtn.setVisibility(View.GONE);
                }
                else if (firstVisibleItem < lastVisibleItem) {
                    addUserBtn.setVisibility(View.VISIBLE);
                    addUserBtn.startAnimation(slide_in_bottom);
                } else{
                    // Within the same first row, a smaller top, such as 0 to -40, means the
                    // content moved up; an unchanged top leaves the button as it is.
                    if(top < lastY){
                        addUserBtn.startAnimation(slide_out_bottom);
                        addUserBtn.setVisibility(View.GONE);
                    } else if(top > lastY){
                        addUserBtn.setVisibility(View.VISIBLE);
                        addUserBtn.startAnimation(slide_in_bottom);
                    }
                }

                // Both values are stored for comparison on the next onScroll callback.
                lastVisibleItem = firstVisibleItem;
                lastY = top;
            }
        });

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so Back only shows this prompt and the activity is
        // left through the Yes action.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Do you want to exit?", Snackbar.LENGTH_LONG)
                .setAction("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // CLEAR_TOP with NEW_TASK clears the activities above this one and
                        // delivers EXIT=true, which onCreate handles by finishing.
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                    }
                });

        // The Snackbar's action text uses the design library's snackbar_action id, so its colour
        // can be set to redBright.
        TextView textViewAction = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        textViewAction.setTextColor(getResources().getColor(R.color.redBright));
        snackbar.show();


    }

    /**
     * Builds and shows the overflow dialog each time it is called; each of its three options
     * starts a screen and then dismisses the dialog.
     */
    public void menuOptns() {

        View ovmPromptsView = LayoutInflater.from(this).inflate(R.layout.overflow_menu_prompt, null);
        AlertDialog.Builder ovmBox = new AlertDialog.Builder(this);
        ovmBox.setView(ovmPromptsView);
        ovmBox.setCancelable(true);

        TextView tvHelp = (TextView) ovmPromptsView.findViewById(R.id.tvHelp);
        TextView tvAbt = (TextView) ovmPromptsView.findViewById(R.id.tvAbt);
        TextView tvDev = (TextView) ovmPromptsView.findViewById(R.id.tvDev);

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the first-launch flag to true in PrefManager before opening
                // WelcomeActivity.
                prefManager.setFirstTimeLaunch(true);
                Intent ihelp = new Intent(MainActivity.this, WelcomeActivity.class);
                startActivity(ihelp);
                ovmBoxDialog.dismiss();
            }
        });

        tvAbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iabt = new Intent(MainActivity.this, About.class);
                startActivity(iabt);
                ovmBoxDialog.dismiss();
            }
        });

        tvDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent icont = new Intent(MainActivity.this, DemoActivity.class);
                startActivity(icont);
                ovmBoxDialog.dismiss();
            }
        });
        ovmBoxDialog = ovmBox.create();
        ovmBoxDialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // The action_download item opens the overflow dialog instead of doing its own action.
        if (item.getItemId() == R.id.action_download) {
            menuOptns();
            handled = true;
        }

        // Items not handled above go to the superclass, whose result is returned.
        if(!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
