/*
 * Drives the screens that call the back end through MyCompanyListClass, against a ZqhServer built
 * from stubs/data.txt. Each action that shows a progress dialog is followed by awaitServer, then
 * the test checks preferences, snackbars, toasts and started intents. It also checks what the
 * server recorded in changeRequests and outbox. The tests expect the data file to hold 5253 and
 * 6110 with passwords pass5253 and pass6110, the admin 9001 with admin9001, and no account 7777 or
 * 1234.
 */
package com.evvetra.patrawala.zqh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the back end, driven through their screens against the stub. */
public class ServerJobsTest extends AppTest {

    /**
     * setText fires the field's text watchers, which the inputSearch filter below relies on.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginStoresTheAccountOrShowsTheServersRefusal() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.folioNumberET, "5253");
        type(login, R.id.passwordET, "wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // The server's refusal text is expected in the snackbar as sent, and nothing is stored,
        // not even the counter key.
        awaitServer();
        assertEquals("Invalid Folio Number or Password", text(login, R.id.snackbar_text));
        assertFalse(prefs().contains("accListCounterKey"));

        // On success the account goes into slot 1 with the counter at "1", then MainActivity opens
        // and the login screen finishes.
        type(login, R.id.passwordET, "pass5253");
        login.findViewById(R.id.loginBtn).performClick();
        awaitServer();
        assertEquals("1", prefs().getString("accListCounterKey", null));
        assertEquals("5253", prefs().getString("acc_1", null));
        assertEquals(MainActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void addAccountTakesTheNextSlotOrRefusesAndBackReturns() throws Exception {
        store("5253");
        // accCAdd passes the current account count, and the new account is expected in the next
        // slot, acc_2, with the counter raised to "2".
        AddUserActivity add = start(AddUserActivity.class, "accCAdd", "1");
        type(add, R.id.folioNumberETAdd, "6110");
        // 6110 with 5253's password is refused. The app shows its own wording here, unlike
        // LoginActivity, which shows the server's text.
        type(add, R.id.passwordETAdd, "pass5253");
        add.findViewById(R.id.loginBtnAdd).performClick();
        awaitServer();
        assertEquals("Invalid Username or Password", text(add, R.id.snackbar_text));
        // Back opens MainActivity, but the same instance is reused for the retry below, since
        // opened() only removes the recorded intent.
        add.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(add));

        type(add, R.id.passwordETAdd, "pass6110");
        add.findViewById(R.id.loginBtnAdd).performClick();
        awaitServer();
        assertEquals("2", prefs().getString("accListCounterKey", null));
        assertEquals("6110", prefs().getString("acc_2", null));
        assertEquals(MainActivity.class.getName(), opened(add));
    }

    @Test
    public void adminLoginOpensAllAccountsAndTheAdminButtonOnTheList() throws Exception {
        store("5253");
        AddUserActivity add = start(AddUserActivity.class, "accCAdd", "1");
        type(add, R.id.folioNumberETAdd, "5253");
        type(add, R.id.passwordETAdd, "pass5253");
        // A long press is the admin login. For 5253, which is not an admin, the server answers
        // "success", not "successa", and the screen is expected to refuse and start nothing.
        longPress(add.findViewById(R.id.loginBtnAdd));
        awaitServer();
        assertEquals("Invalid Username or Password", text(add, R.id.snackbar_text));
        assertNull(next(add));

        type(add, R.id.folioNumberETAdd, "9001");
        type(add, R.id.passwordETAdd, "admin9001");
        // ZqhServer answers "successa" for 9001's admin role, which should open AdmActivity with
        // the folio in the "adm" extra.
        longPress(add.findViewById(R.id.loginBtnAdd));
        awaitServer();
        Intent adm = next(add);
        assertEquals(AdmActivity.class.getName(), adm.getComponent().getClassName());
        assertEquals("9001", adm.getStringExtra("adm"));

        // A new MainActivity then shows admBtn, and clicking it passes 9001 on, so the admin folio
        // is expected to outlast the AddUserActivity that took it.
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.admBtn).getVisibility());
        main.findViewById(R.id.admBtn).performClick();
        assertEquals("9001", next(main).getStringExtra("adm"));
    }

    @Test
    public void allAccountsListFiltersAndOpensOptionsWithoutDelete() throws Exception {
        store("5253");
        AdmActivity adm = start(AdmActivity.class, "adm", "9001");
        awaitServer();
        ListView list = adm.findViewById(R.id.listAccs);
        // fetchjsonaccs.php lists every account only when acno is an admin, so all three accounts
        // in the data are expected.
        assertEquals(3, list.getAdapter().getCount());
        type(adm, R.id.inputSearch, "61");
        // Typing "61" should narrow the list to 6110; the wait allows for filtering that finishes
        // after setText returns.
        await(() -> list.getAdapter().getCount() == 1);

        clickRow(list, 0);
        assertEquals("Account No. 6110", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvAccN)).getText());
        // Opened from the all-accounts list, the options dialog is titled with the account and
        // hides the delete entry.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnD).getVisibility());
        clickDialog(R.id.tvQReport);
        assertEquals("1", next(adm).getStringExtra("viewFlagStr"));

        adm.onBackPressed();
        await(() -> adm.findViewById(R.id.snackbar_action) != null);
        // Back only shows the snackbar; MainActivity opens only after its action is clicked.
        assertNull(next(adm));
        adm.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), opened(adm));
    }

    @Test
    public void statementShowsRowsTotalAndDetailsAndSwitchesReport() throws Exception {
        store("5253");
        // viewFlagStr "2" is expected to open the Hussain Scheme report: four rows with a total of
        // ₹ 3000.35.
        MyComapnyList report = start(MyComapnyList.class, "acno", "5253", "viewFlagStr", "2");
        awaitServer();
        assertEquals("Ac.5253 Hussain Scheme Report", report.getSupportActionBar().getTitle());
        ListView list = report.findViewById(R.id.listStatement);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("\u20B9 3000.35", text(report, R.id.tvTotal1));
        // Row 0 is expected as a receipt of 1500 in green. Row 2 is a return shown as " 300", with
        // a leading space, in red.
        View received = list.getAdapter().getView(0, null, list), returned = list.getAdapter().getView(2, null, list);
        assertEquals("Hussain Receipt", ((TextView) received.findViewById(R.id.ChequeNo)).getText());
        assertEquals("1500", ((TextView) received.findViewById(R.id.amnt)).getText());
        assertEquals(report.getResources().getColor(R.color.green), ((TextView) received.findViewById(R.id.amnt)).getCurrentTextColor());
        assertEquals(" 300", ((TextView) returned.findViewById(R.id.amnt)).getText());
        assertEquals(report.getResources().getColor(R.color.red), ((TextView) returned.findViewById(R.id.amnt)).getCurrentTextColor());
        // The fetched statement is expected to be cached in MyPrefs under accStmntSPKey, including
        // an HP entry.
        assertTrue(prefs().getString("accStmntSPKey", "").contains("\"HP\""));

        // fab1 switches to the Qardan report in the same ListView, which should again hold four
        // rows, now totalling ₹ -6500.35.
        report.findViewById(R.id.fab1).performClick();
        awaitServer();
        assertEquals("Ac.5253 Qardan Report", report.getSupportActionBar().getTitle());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("\u20B9 -6500.35", text(report, R.id.tvTotal1));
        clickRow(list, 2);
        // The root view of the details dialog is taken so every field can be looked up from it;
        // fields with nothing to show are expected to read "Not Mentioned".
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.tvBankName).getRootView();
        assertEquals("Qardan Repaid", ((TextView) details.findViewById(R.id.tvTransType)).getText());
        assertEquals("\u20B9 1500", ((TextView) details.findViewById(R.id.tvAmount)).getText());
        assertEquals("Not Mentioned", ((TextView) details.findViewById(R.id.tvBankName)).getText());
        assertEquals("Not Mentioned", ((TextView) details.findViewById(R.id.tvRcptNo)).getText());

        // With the server down, MyCompanyListClass catches the connection failure and returns "".
        // The screen is then expected to drop its adapter and show tvStat, and the download menu
        // toasts "No Report".
        stub.stop();
        report.findViewById(R.id.fab1).performClick();
        awaitServer();
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tvStat).getVisibility());
        shadowOf(report).clickMenuItem(R.id.action_download);
        assertEquals("No Report", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statementWithoutNetworkOffersTheWayBack() throws Exception {
        store("5253");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection, so no request is made. The screen is
        // expected to show a snackbar whose action returns to MainActivity and finishes the
        // report.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyComapnyList report = start(MyComapnyList.class, "acno", "5253", "viewFlagStr", "2");
        await(() -> report.findViewById(R.id.snackbar_text) != null);
        assertTrue(text(report, R.id.snackbar_text).startsWith("No Internet!"));
        report.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), opened(report));
        assertTrue(report.isFinishing());
    }

    @Test
    public void downloadRegistersAnIdAndHandsThePdfLinkToAViewer() throws Exception {
        store("5253");
        MyComapnyList report = start(MyComapnyList.class, "acno", "5253", "viewFlagStr", "2");
        awaitServer();
        // The download first registers an id through dwnldencrypt.php, then hands a viewer an
        // ACTION_VIEW intent for DWNLD_ACCSTMNT_URL with that id as enid.
        shadowOf(report).clickMenuItem(R.id.action_download);
        awaitServer();
        assertEquals("Downloading Hussain Scheme Report...", ShadowToast.getTextOfLatestToast());
        Intent view = next(report);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(MyComapnyList.DWNLD_ACCSTMNT_URL + "?enid="));
        // The link names the app's usual host, so the test rebuilds it on the zqh.server host from
        // the path and query; the first four bytes of the answer must read %PDF.
        String pdfUrl = System.getProperty("zqh.server") + view.getData().getPath() + "?" + view.getData().getQuery();
        try (InputStream pdf = new URL(pdfUrl).openStream()) {
            assertEquals("%PDF", new String(pdf.readNBytes(4), "ISO-8859-1"));
        }

        // The server refuses to register downloads for folios it does not know, so 7777 is
        // expected to toast "Error Downloading..." and open no viewer.
        report = start(MyComapnyList.class, "acno", "7777", "viewFlagStr", "1");
        awaitServer();
        shadowOf(report).clickMenuItem(R.id.action_download);
        awaitServer();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error Downloading"));
        assertNull(next(report));
    }

    @Test
    public void profileShowsTheAccountAndOpensBothPasswordScreens() throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, "acno", "5253");
        awaitServer();
        // The profile fields are expected to be filled from fetchjsonaccprof.php for 5253.
        assertEquals("Account Number: 5253", text(profile, R.id.tvPAccNo));
        assertEquals("Ali Asgar Lokhandwala", text(profile, R.id.tvPTitle));
        assertEquals("\u20B9 25000.00", text(profile, R.id.tvPAmount));
        assertEquals("ABCPP1234K", text(profile, R.id.tvPPan));
        assertEquals("30412345", text(profile, R.id.tvPEjamaat));
        // A click opens ChangePwd with the account, a long press opens ChangePassword, and the
        // final assertNull proves the long press started no second screen.
        profile.findViewById(R.id.tvPPass).performClick();
        Intent change = next(profile);
        assertEquals(ChangePwd.class.getName(), change.getComponent().getClassName());
        assertEquals("5253", change.getStringExtra("acno"));
        longPress(profile.findViewById(R.id.tvPPass));
        assertEquals(ChangePassword.class.getName(), opened(profile));
        assertNull(next(profile));

        // With no server, MyCompanyListClass returns "", and the title field is expected to stay
        // empty.
        stub.stop();
        profile = start(ProfileActivity.class, "acno", "5253");
        awaitServer();
        assertEquals("", text(profile, R.id.tvPTitle));
    }

    @Test
    public void changePasswordKeepsTheNewOneOrShakes() throws Exception {
        ChangePwd change = start(ChangePwd.class, "acno", "5253");
        assertEquals("Account No. 5253", text(change, R.id.titleName));
        EditText old = change.findViewById(R.id.oldPwdAdd);
        // Each click on fabViewPwd should switch the old-password field between the two input
        // types checked here.
        change.findViewById(R.id.fabViewPwd).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, old.getInputType());
        change.findViewById(R.id.fabViewPwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, old.getInputType());

        // chpswdzqh.php refuses a wrong old password, and the screen is expected to toast "Problem
        // Changing Password" and stay open.
        type(change, R.id.oldPwdAdd, "wrong");
        type(change, R.id.newPwdAdd, "fresh1");
        change.findViewById(R.id.chngPwdSubmit).performClick();
        awaitServer();
        assertEquals("Problem Changing Password", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // With the right old password, the server keeps "fresh1" in memory for the rest of this
        // test, and the screen toasts success and finishes.
        type(change, R.id.oldPwdAdd, "pass5253");
        change.findViewById(R.id.chngPwdSubmit).performClick();
        awaitServer();
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // A login with the new password proves the server saved it. Each test builds its server
        // from the file again, so the change does not carry over.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.folioNumberET, "5253");
        type(login, R.id.passwordET, "fresh1");
        login.findViewById(R.id.loginBtn).performClick();
        awaitServer();
        assertEquals("5253", prefs().getString("acc_1", null));
    }

    @Test
    public void passwordChangeRequestShowsTheServersAnswer() throws Exception {
        ChangePassword request = start(ChangePassword.class);
        type(request, R.id.folioNoChangeET, "6110");
        // pchzqh.php records the request id against 6110 in changeRequests, and its answer, which
        // names the account, is shown in msg.
        request.findViewById(R.id.changeBtn).performClick();
        awaitServer();
        assertTrue(text(request, R.id.msg).contains("account 6110"));
        assertTrue(stub.changeRequests.containsValue("6110"));

        type(request, R.id.folioNoChangeET, "1234");
        request.findViewById(R.id.changeBtn).performClick();
        awaitServer();
        // For an unknown folio the server's text is expected in msg word for word.
        assertEquals("No account 1234 was found", text(request, R.id.msg));
    }

    @Test
    public void contactSendsTheMessageWithTheStoredAccounts() throws Exception {
        store("5253", "6110");
        DemoActivity demo = start(DemoActivity.class);
        // fabMsg reveals the message box, which is hidden before it is pressed.
        demo.findViewById(R.id.fabMsg).performClick();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.profMsgBox).getVisibility());
        type(demo, R.id.customerConEmailId, "member@example.com");
        type(demo, R.id.customerConSubject, "Statement");
        type(demo, R.id.customerConMessage, "Please add last year");
        demo.findViewById(R.id.btnMsgSend).performClick();
        awaitServer();
        assertEquals("Message Sent!", ShadowToast.getTextOfLatestToast());
        // The stored accounts are expected joined with "_" into the accs field, in slot order:
        // "5253_6110". The outbox keeps email, subject, message and accs in that order.
        assertArrayEquals(new String[]{"member@example.com", "Statement", "Please add last year", "5253_6110"},
                stub.outbox.get(0));

        demo.onBackPressed();
        // Back shows the exit snackbar and starts nothing until its action returns to
        // MainActivity.
        await(() -> demo.findViewById(R.id.snackbar_action) != null);
        assertNull(next(demo));
        demo.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), opened(demo));
    }
}
