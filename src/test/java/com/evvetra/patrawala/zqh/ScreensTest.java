/*
 * Starts screens with accounts seeded through store() and checks their views, dialogs, started
 * intents and saved preferences. Rows and dialog entries are clicked with the AppTest helpers.
 * Only contDevAndScrollingScreensOpenWithTheirLayouts waits on a server call.
 */
package com.evvetra.patrawala.zqh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens that work from the stored accounts alone. */
public class ScreensTest extends AppTest {

    @Test
    public void loginOpensAndGoesStraightOnWithAStoredAccount() {
        // With no accounts stored, LoginActivity is expected to stay open and start nothing.
        LoginActivity login = start(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNull(next(login));

        store("5253");
        // A fresh LoginActivity is needed because the check is expected to happen while the screen
        // is created; with one slot stored it finishes at once and opens MainActivity.
        login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), opened(login));
    }

    /** The empty list: the list hidden, the help text shown with its icon above it. */
    static void assertShowsHelpText(MainActivity main) {
        assertEquals(View.GONE, main.findViewById(R.id.LinearLayout1).getVisibility());
        assertTrue(text(main, R.id.helpText).contains("No Accounts"));
        // Index 1 of getCompoundDrawables is the top drawable, so non-empty bounds mean an icon
        // sits above the help text.
        assertFalse(((TextView) main.findViewById(R.id.helpText)).getCompoundDrawables()[1].getBounds().isEmpty());
    }

    @Test
    public void accountListShowsOneRowPerAccountOrTheHelpText() {
        store("5253", "6110");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listAcc);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is expected to be a plain TextView holding the second stored account.
        assertEquals("6110", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // Sets the counter to "0" while acc_1 and acc_2 stay in preferences, so the new list must
        // be built from the counter alone to show the help text.
        store();
        main = start(MainActivity.class);
        assertShowsHelpText(main);
    }

    @Test
    public void optionsDialogOpensBothReportsAndTheProfile() {
        store("5253", "6110");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listAcc);
        // Each entry pairs a dialog view id, kept as a String to fit the array, with the expected
        // viewFlagStr. tvHReport gives "2", tvQReport gives "1", and tvBtnP opens ProfileActivity
        // with no viewFlagStr, so null is expected there.
        String[][] entries = {{"" + R.id.tvHReport, "2"}, {"" + R.id.tvQReport, "1"}, {"" + R.id.tvBtnP, null}};
        for (String[] entry : entries) {
            // The row is clicked again in each round, so clickDialog acts on a newly shown options
            // dialog.
            clickRow(list, 1);
            clickDialog(Integer.parseInt(entry[0]));
            Intent opened = next(main);
            assertEquals(entry[1] == null ? ProfileActivity.class.getName() : MyComapnyList.class.getName(),
                    opened.getComponent().getClassName());
            assertEquals("6110", opened.getStringExtra("acno"));
            assertEquals(entry[1], opened.getStringExtra("viewFlagStr"));
        }
    }

    @Test
    public void deletingMovesLaterAccountsDownAndTheLastShowsHelpText() {
        store("5253", "6110", "9001");
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listAcc);
        // Deleting row 1 of three shifts 9001 from acc_3 down to acc_2, removes acc_3, sets the
        // counter to "2" and refreshes the adapter in place.
        clickRow(list, 1);
        clickDialog(R.id.tvBtnD);
        assertEquals("2", prefs().getString("accListCounterKey", null));
        assertEquals("5253", prefs().getString("acc_1", null));
        assertEquals("9001", prefs().getString("acc_2", null));
        assertFalse(prefs().contains("acc_3"));
        assertEquals(2, list.getAdapter().getCount());

        // Deleting row 1 (now 9001) and then row 0 leaves the counter at "0", which brings the
        // help-text state back on the same screen.
        clickRow(list, 1);
        clickDialog(R.id.tvBtnD);
        clickRow(list, 0);
        clickDialog(R.id.tvBtnD);
        assertEquals("0", prefs().getString("accListCounterKey", null));
        assertShowsHelpText(main);
    }

    @Test
    public void overflowDialogOpensHelpAboutAndOneContactScreen() {
        store("5253");
        MainActivity main = start(MainActivity.class);
        int[] entries = {R.id.tvHelp, R.id.tvAbt, R.id.tvDev};
        Class<?>[] screens = {WelcomeActivity.class, About.class, DemoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // In MainActivity the action_download menu item opens the overflow dialog, so it is
            // clicked anew before each entry.
            shadowOf(main).clickMenuItem(R.id.action_download);
            clickDialog(entries[i]);
            assertEquals(screens[i].getName(), opened(main));
            // Each entry must start exactly one screen.
            assertNull(next(main));
        }
        // The default here is false, so the test passes only if the Help entry left
        // IsFirstTimeLaunch stored as true.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("zqh-welcome", Context.MODE_PRIVATE)
                .getBoolean("IsFirstTimeLaunch", false));
    }

    @Test
    public void helpButtonMarksTheFirstLaunchDoneAndCloses() {
        WelcomeActivity help = start(WelcomeActivity.class);
        help.findViewById(R.id.btnGotIt).performClick();
        assertTrue(help.isFinishing());
        // The default is true, so the assert fails unless the button actually stored false.
        assertFalse(help.getSharedPreferences("zqh-welcome", Context.MODE_PRIVATE).getBoolean("IsFirstTimeLaunch", true));
    }

    @Test
    public void aboutShowsItsTitleInTheAssetFont() {
        Typeface font = ((TextView) start(About.class).findViewById(R.id.titleAbt)).getTypeface();
        assertNotNull(font);
        // Any typeface other than Typeface.DEFAULT shows the title was given a font of its own.
        assertNotEquals(Typeface.DEFAULT, font);
    }

    @Test
    public void backThenYesClosesTheApp() throws Exception {
        store("5253");
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        // The snackbar appears asynchronously, so the test waits until its action view exists; the
        // activity must not be finishing yet.
        await(() -> main.findViewById(R.id.snackbar_action) != null);
        assertFalse(main.isFinishing());
        assertEquals("Do you want to exit?", text(main, R.id.snackbar_text));
        main.findViewById(R.id.snackbar_action).performClick();
        Intent exit = next(main);
        assertTrue(exit.getBooleanExtra("EXIT", false));
        // The started intent carries EXIT=true; a new MainActivity launched with it is expected to
        // finish at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void addButtonHidesWhileScrollingDownAndShowsWhileScrollingUp() throws Exception {
        // Builds thirty accounts, "100" to "1029", so the list is longer than the screen and can
        // scroll.
        String[] accs = new String[30];
        for (int i = 0; i < accs.length; i++)
            accs[i] = "10" + i;
        store(accs);
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listAcc);
        // The test waits for layout to create child rows, because scrollListBy has nothing to move
        // before then.
        await(() -> list.getChildCount() > 0);
        // Scrolling down 40 px should hide addUserBtn, and scrolling back up 20 px should show it
        // again.
        list.scrollListBy(40);
        assertEquals(View.GONE, main.findViewById(R.id.addUserBtn).getVisibility());
        list.scrollListBy(-20);
        assertEquals(View.VISIBLE, main.findViewById(R.id.addUserBtn).getVisibility());
    }

    @Test
    public void contDevAndScrollingScreensOpenWithTheirLayouts() throws Exception {
        assertEquals("Contact Developers", start(ContDevActivity.class).getSupportActionBar().getTitle());
        ScrollingActivity scrolling = start(ScrollingActivity.class);
        // ScrollingActivity makes a server call on launch, so the test waits for its progress
        // dialog to close before reading the title and the "0" total.
        awaitServer();
        assertEquals("Acc.No.:5253", ((android.support.design.widget.CollapsingToolbarLayout)
                scrolling.findViewById(R.id.toolbar_layout)).getTitle());
        assertEquals("0", text(scrolling, R.id.tvTotal));
        // Feeds JSON straight into the field and rebuilds the view; the total sums Amount across
        // rows whatever their TableName: 1500 + 700 = 2200.
        scrolling.myCompanyJsonList = "{\"myaccstmnt\":[{\"TableName\":\"HR\",\"ChequeNo\":\"1\",\"Date\":\"d\",\"AcNo\":\"5253\",\"Amount\":\"1500\"},"
                + "{\"TableName\":\"QR\",\"ChequeNo\":\"2\",\"Date\":\"d\",\"AcNo\":\"5253\",\"Amount\":\"700\"}]}";
        scrolling.showList();
        assertEquals("2200", text(scrolling, R.id.tvTotal));
    }
}
