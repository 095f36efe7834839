/*
 * Robolectric tests of two end-to-end paths. The first launches the splash screen and follows it
 * to the main screen with its tabs, checking that the detector service was started. The second
 * creates a pattern in the lock-pattern activity and then unlocks with it in compare mode. grant
 * runs before each test. draw feeds a finished drawing straight into the pattern listener, and
 * settle waits for the AsyncTasks that the drawing starts.
 */
package com.seldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.seldato.activity.LockPatternActivity;
import com.seldato.activity.MainActivity;
import com.seldato.activity.SplashActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so permission checks made during activity setup see these as held.
        shadowOf(app).grantPermissions(Manifest.permission.GET_TASKS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Test
    public void splashStartsServiceAndOpensMainWithTabs() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setup records both starts. Each getNext call removes and returns the earliest recorded
        // start of its kind.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DetectorService.class.getName(), service.getComponent().getClassName());

        // The main activity is built from the very intent the splash started.
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work posted during setup before the tabs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.getSupportActionBar().getTabCount());
        // Tab 1 is the settings page; tab 0 is the application list that JobsTest drives.
        assertEquals("Settings", main.getSupportActionBar().getTabAt(1).getText());
    }

    private static void draw(LockPatternActivity activity, List<Cell> cells) {
        // Calls onPatternStart before onPatternDetected, in the order a real touch gives, before
        // handing over the finished cell list.
        LockPatternActivity.getPatternListener(activity).onPatternStart();
        LockPatternActivity.getPatternListener(activity).onPatternDetected(cells);
        settle();
    }

    /** Lets the AsyncTasks of the app run on their background thread and post back. */
    static void settle() {
        // Twenty rounds of a 20 ms sleep followed by a main-looper idle, about 400 ms in all. The
        // sleep gives the AsyncTask's background thread time to finish, and the idle delivers
        // onPostExecute on the main thread.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void patternCreatedThenUnlocks() {
        // Four cells. The first three alone are too few and produce the "Connect at least 4 dots"
        // message.
        List<Cell> cells = Arrays.asList(new Cell(0, 0), new Cell(0, 1), new Cell(0, 2), new Cell(1, 2));
        Intent create = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class)
                .setAction(LockPatternActivity.ACTION_CREATE_PATTERN);
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, create).setup().get();
        Button action = activity.findViewById(R.id.alp_42447968_id_button_action);
        TextView message = activity.findViewById(R.id.alp_42447968_id_textview_message);
        // Three cells fail the length check, so the action button stays disabled.
        draw(activity, cells.subList(0, 3));
        assertEquals("Connect at least 4 dots", message.getText().toString());
        assertFalse(action.isEnabled());
        // First valid drawing: SavePatternTask stores its form on the intent and enables the
        // button.
        draw(activity, cells);
        assertTrue(action.isEnabled());
        // Moves to the confirm step, where the button starts disabled again.
        action.performClick();
        // A different drawing fails ComparePatternTask, so the button stays off.
        draw(activity, Arrays.asList(new Cell(2, 0), new Cell(2, 1), new Cell(2, 2), new Cell(1, 1)));
        assertFalse(action.isEnabled());
        // Redrawing the first pattern matches, which shows the new-pattern message and enables the
        // button.
        draw(activity, cells);
        assertEquals("Your new unlock pattern",
                ((TextView) activity.findViewById(R.id.alp_42447968_id_textview_message)).getText().toString());
        // Confirm finishes the activity and returns the stored form in the result intent's
        // EXTRA_PATTERN.
        action.performClick();
        assertTrue(activity.isFinishing());
        // A one-element array lets the anonymous receiver write a value that the test reads
        // afterwards.
        final int[] received = {0};
        char[] stored = shadowOf(activity).getResultIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
        assertNotNull(stored);

        // Compare mode gets exactly the form returned by creation. It also gets a ResultReceiver
        // and an OK PendingIntent, so every path the result takes can be checked.
        Intent compare = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class)
                .setAction(LockPatternActivity.ACTION_COMPARE_PATTERN).putExtra(LockPatternActivity.EXTRA_PATTERN, stored)
                .putExtra(LockPatternActivity.EXTRA_RESULT_RECEIVER, new android.os.ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
                        received[0] = resultData.getInt(LockPatternActivity.EXTRA_RETRY_COUNT);
                    }
                })
                .putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_OK, android.app.PendingIntent.getBroadcast(
                        RuntimeEnvironment.getApplication(), 0, new Intent("unlocked"), android.app.PendingIntent.FLAG_MUTABLE));
        LockPatternActivity unlock = Robolectric.buildActivity(LockPatternActivity.class, compare).setup().get();
        // A wrong drawing counts a retry but keeps the activity open.
        draw(unlock, Arrays.asList(new Cell(2, 0), new Cell(2, 1), new Cell(2, 2), new Cell(1, 1)));
        assertFalse(unlock.isFinishing());
        draw(unlock, cells);
        // The right drawing finishes with RESULT_OK. A count of 2 after one wrong and one right
        // drawing reaches the result intent, the receiver and the broadcast alike.
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertEquals(2, shadowOf(unlock).getResultIntent().getIntExtra(LockPatternActivity.EXTRA_RETRY_COUNT, 0));
        assertEquals(2, received[0]);
        // get(0) is the first broadcast the app sent, which is the one fired from the OK
        // PendingIntent.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("unlocked", sent.getAction());
        assertEquals(2, sent.getIntExtra(LockPatternActivity.EXTRA_RETRY_COUNT, 0));
    }
}
