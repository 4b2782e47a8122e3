/*
 * Shows a contact form that sends a message, together with the list of stored account names, to a
 * server script. onCreate reads the account counter and the names acc_1…acc_N from the "MyPrefs"
 * preferences and joins them into accs. A floating button uses flag to alternate between opening
 * the message card with a circular reveal and closing it with the reverse animation, and the
 * button's tint and icon change when each animation ends. On a "sentsuccess" reply, doneAnim fades
 * the buttons out, pops in the done view and then closes the card after a delay. Back shows a
 * snackbar whose action opens MainActivity.
 */
package com.evvetra.patrawala.zqh;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class DemoActivity extends AppCompatActivity {

    FloatingActionButton fabMsg;
    CardView profMsgBox, profBox, btnMsgSend;
    EditText customerConEmailId, customerConSubject, customerConMessage;
    String emailStr, subjectStr, messageStr;
    Animation fab_open, fab_close, fadeout, fadein;
    LinearLayout layoutButtons, done;
    CoordinatorLayout devCoordinatorLayout;
    /**
     * Start delay, in milliseconds, of the hide animation. It is 0 for a manual close, and
     * doneAnim sets it to 2053 so the done view stays on screen before the card shrinks.
     */
    int durationDelay = 0;
    /**
     * Starts empty and is filled once, in onCreate, so accounts added later appear only after the
     * activity is recreated.
     */
    String accs = "";
    /**
     * Converts dp to pixels for the offsets of the reveal centre.
     */
    float pixelDensity;
    /**
     * True means the card is closed and the next tap on the floating button opens it.
     */
    boolean flag = true;
    int accCounter;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * This file and key must match the same constants in LoginActivity, which writes the counter
     * and the account names.
     */
    public static final String AccListC = "accListCounterKey";


    private static final String SEND_EMAIL_URL = "http://www.loanserver.example/zqh/sendEmailDev.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Contact Developers");

        pixelDensity = getResources().getDisplayMetrics().density;

        fabMsg = (FloatingActionButton) findViewById(R.id.fabMsg);
        btnMsgSend = (CardView) findViewById(R.id.btnMsgSend);
        profMsgBox = (CardView) findViewById(R.id.profMsgBox);
        profBox = (CardView) findViewById(R.id.profBox);
        layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
        done = (LinearLayout) findViewById(R.id.done);

        customerConEmailId = (EditText) findViewById(R.id.customerConEmailId);
        customerConSubject = (EditText) findViewById(R.id.customerConSubject);
        customerConMessage = (EditText) findViewById(R.id.customerConMessage);

        fab_open = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplication(), R.anim.fab_close);
        fadeout = AnimationUtils.loadAnimation(getApplication(),R.anim.fadeout);
        fadein = AnimationUtils.loadAnimation(getApplication(),R.anim.fadein);

        devCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutContDev);

        sharedpreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The counter is stored as a string because LoginActivity writes it with putString. It
        // must already exist when this screen opens.
        String accCounterStrC = sharedpreferences.getString(AccListC, null);

        // join the stored account names with "_"
        int accCounterIntC = Integer.parseInt(accCounterStrC);
        // For example, with a count of 3 the loop reads acc_1 to acc_3 and adds "_" after only the
        // first two, giving "x_y_z". A missing acc_i key adds the text "null".
        for(int i=1;i<=accCounterIntC;i++){
            String accName = sharedpreferences.getString("acc_"+i, null);
            if (i == accCounterIntC)
                accs = accs + accName;
            else
                accs = accs + accName + "_";
        }

        fabMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flag){
                    // Clears whatever a previous send left behind, so the card always reopens with
                    // the done view hidden and the buttons visible.
                    done.clearAnimation();
                    layoutButtons.clearAnimation();
                    done.setVisibility(View.INVISIBLE);
                    layoutButtons.setVisibility(View.VISIBLE);

                    // The fields are emptied each time the card opens, so an earlier message never
                    // reappears.
                    customerConEmailId.getText().clear();
                    customerConSubject.getText().clear();
                    customerConMessage.getText().clear();

                    showMsgBox();
                    // flag flips even on API levels below 21, where showMsgBox only shows a toast.
                    flag = false;
                }
                else {
                    // Reset so that a manual close starts at once, even after doneAnim has set a
                    // longer delay.
                    durationDelay = 0;
                    hideMsgBox();
                    flag = true;
                }
            }
        });

        btnMsgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

    }
    /**
     * Reveals the card from a small circle that grows from a point near its bottom-right corner.
     * For example, at density 2 the centre is 50 px left of getRight and 40 px above getBottom,
     * and a 300 × 400 px card grows to a radius of 500 px, its diagonal.
     */
    public void showMsgBox(){
        final View view = findViewById(R.id.profMsgBox);

        int centerX = view.getRight();
        int centerY = view.getBottom();

        centerX = (int) (centerX - (25*pixelDensity));
        centerY = (int) (centerY - (20*pixelDensity));

        int startRadius = 0;
        int endRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        // Circular reveal needs API 21 (Lollipop); below that the card is not shown and only a
        // toast appears.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Animator anim = ViewAnimationUtils.createCircularReveal(view,centerX,centerY,startRadius,endRadius);
            anim.setDuration(700);
            // The card must be visible before the animation starts, or the reveal has nothing to
            // draw.
            view.setVisibility(View.VISIBLE);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the reveal ends, the button turns white with a cross icon and now acts
                    // as the close control.
                    fabMsg.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    fabMsg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_action_cross));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        else {
            Toast.makeText(DemoActivity.this, "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors showMsgBox, with the centre offset by 20 dp and 15 dp and the radius running from
     * the diagonal down to 0.
     */
    public void hideMsgBox(){
        final View view = findViewById(R.id.profMsgBox);

        int centerX = view.getRight();
        int centerY = view.getBottom();

        centerX = (int) (centerX - (20*pixelDensity));
        centerY = (int) (centerY - (15*pixelDensity));

        int startRadius = 0;
        int endRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Animator anim = ViewAnimationUtils.createCircularReveal(view,centerX,centerY,endRadius,startRadius);
            anim.setDuration(700);
            // With durationDelay at 2053, the card starts to shrink about two seconds after this
            // call, and the shrink itself lasts 700 ms.
            anim.setStartDelay(durationDelay);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The card is hidden only after the shrink ends, so it stays drawn while the
                    // circle closes. The button then goes back to the accent colour and the chat
                    // icon.
                    view.setVisibility(View.INVISIBLE);
                    fabMsg.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    fabMsg.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_action_chatwhite));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
        else {
            Toast.makeText(DemoActivity.this, "Not Supported", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The inputs are trimmed but not checked; empty values are sent as they are.
     */
    public void sendMessage(){

        emailStr = customerConEmailId.getText().toString().trim();
        subjectStr = customerConSubject.getText().toString().trim();
        messageStr = customerConMessage.getText().toString().trim();

        sendMsg(emailStr, subjectStr, messageStr, accs);
    }

    /**
     * The arguments go to execute in the order email, subject, message, accounts, which
     * doInBackground reads as params[0..3].
     */
    private void sendMsg(String email, String subject, String message, String accsl){
        class SendMsgClass extends AsyncTask<String,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(DemoActivity.this,null,"Waiting for the Postman",true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();

                // Only "sentsuccess", in any letter case, starts the done sequence. Any other
                // reply just closes the dialog, and the card stays open with flag still false.
                if (s.equalsIgnoreCase("sentsuccess")) {
                    Toast.makeText(DemoActivity.this, "Message Sent!", Toast.LENGTH_SHORT).show();
                    doneAnim();
                    // Set to true because doneAnim ends by closing the card, so the next tap opens
                    // it again.
                    flag = true;
                }
            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String,String> data = new HashMap<>();
                data.put("email",params[0]);
                data.put("subject",params[1]);
                data.put("message",params[2]);
                data.put("accs",params[3]);


                return new MyCompanyListClass().sendPostRequest(SEND_EMAIL_URL,data);

            }
        }

        SendMsgClass ulc = new SendMsgClass();

        ulc.execute(email,subject,message,accsl);
    }

    /**
     * Chains three steps through animation listeners: the buttons fade out, the done view pops in
     * with fab_open, and then the card closes after 2053 ms. The listeners are set on the shared
     * fadeout and fab_open objects before the chain starts, and each call replaces the previous
     * listeners.
     */
    public void doneAnim(){

        fab_open.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                durationDelay = 2053;
                hideMsgBox();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                done.startAnimation(fab_open);
                done.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Starting the fade on the buttons is the first link of the chain; each later step runs
        // from the end of the one before it.
        layoutButtons.startAnimation(fadeout);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone does not leave this screen. The snackbar's "Bye!"
        // action opens MainActivity and closes this activity, and if the user does nothing the
        // snackbar disappears after the long duration.
        Snackbar snackbar = Snackbar
                .make(devCoordinatorLayout, "Nice knowing You :)", Snackbar.LENGTH_LONG)
                .setAction("Bye!", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        // Finds the snackbar's action text by the support library's id so it can be given a
        // rounded background and red text.
        TextView textViewAction = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_action);
        textViewAction.setBackgroundResource(R.drawable.roundbutton);
        textViewAction.setTextColor(getResources().getColor(R.color.redBright));
        snackbar.show();
    }
}
