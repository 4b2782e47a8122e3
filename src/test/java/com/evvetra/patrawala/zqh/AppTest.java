/*
 * Base class for the Robolectric tests. Before each test it loads a ZqhServer from stubs/data.txt,
 * starts it on a free loopback port and sets zqh.server, so MyCompanyListClass keeps each request
 * path but sends it to that host. After each test it clears the property and stops the server. The
 * helpers share the app's "MyPrefs" preferences, start activities with string extras, and wait for
 * background work by polling while draining the main looper.
 */
package com.evvetra.patrawala.zqh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zqhstub.ZqhServer;

/** Starts the stand-in back end on a free port of 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ZqhServer stub;

    @Before
    public void startStub() throws Exception {
        stub = new ZqhServer(Paths.get("stubs/data.txt"));
        System.setProperty("zqh.server", "http://127.0.0.1:" + stub.start(0));
    }

    @After
    public void stopStub() {
        // The property is cleared before the server stops, so no later request in this JVM is sent
        // to the closed port.
        System.clearProperty("zqh.server");
        stub.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Stores the accounts in slots acc_1.. as the login screens do. */
    static void store(String... accs) {
        // The count is written as a String, and the screens and tests read it back with getString.
        // store() with no arguments writes "0" but removes no acc_ keys left from an earlier call,
        // so only the counter says how many slots are in use.
        SharedPreferences.Editor editor = prefs().edit().putString("accListCounterKey", Integer.toString(accs.length));
        for (int i = 0; i < accs.length; i++)
            editor.putString("acc_" + (i + 1), accs[i]);
        editor.commit();
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras are read in key, value pairs; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through creation until it is resumed and visible, so its
        // views and any request started on launch already exist when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, which is about 5 seconds. Each round idles the
        // main looper so results posted by background work get delivered. The final assert checks
        // once more and fails with "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the progress dialog of the running server call closes. */
    static void awaitServer() throws InterruptedException {
        // The dialog is captured before waiting, so call this right after the action that shows
        // the progress dialog; otherwise it waits on an older dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // One more idle runs whatever was posted as the dialog closed, such as list updates or
        // started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start; a
        // second call returning null proves only one screen was opened.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the next screen the activity started, or null. */
    static String opened(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Presses the view with a finger until the long press fires, then lifts it, as a user does. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The touch lands at (1,1). Idling the paused looper for 2 seconds moves the clock past
        // the long-press timeout, so the long-press callback runs before the matching ACTION_UP
        // with the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(ListView list, int position) {
        // A fresh row view with no parent is built to act as the clicked view, and the position is
        // also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
