/*
 * Robolectric tests of the app's screens, dialogs, settings, boot receiver and detector service.
 * Each test drives real views, listeners or the service loop, then checks the stored preferences
 * or the components started. Preferences are set beforehand through PrefUtils. main() grants
 * permissions, builds MainActivity and waits for its AsyncTasks. bringToFront fakes the top
 * running task and advances the main looper so DetectorService polls it. Pattern tests call the
 * LockPatternActivity listener directly and use AppTest.settle to wait for the verification tasks.
 */
package com.seldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.seldato.activity.LockPatternActivity;
import com.seldato.activity.LockScreenActivity;
import com.seldato.activity.MainActivity;
import com.seldato.dialog.LockTypeDialogFragment.LockType;
import com.seldato.dialog.PasswordDialogFragment;
import com.seldato.fragment.ApplicationListFragment;
import com.seldato.utils.PrefUtils;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The Robolectric application, shared by every helper and test in this class.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants the same permissions as AppTest before building the main screen, then waits out any
     * AsyncTasks started during setup.
     */
    private AppCompatActivity main() {
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_TASKS, android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE);
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.settle();
        return main;
    }

    @Test
    public void firstRunPasswordDialogRefusesBadEntriesThenSaves() {
        AppCompatActivity main = main();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PasswordDialogFragment.class.getSimpleName())).getDialog();
        EditText pass = dialog.findViewById(R.id.dialog_password_new);
        EditText confirm = dialog.findViewById(R.id.dialog_password_confirm);
        EditText answer = dialog.findViewById(R.id.dialog_password_answer);
        pass.setText("1234");
        // A password with no answer: the answer field gets the error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(answer.getError());
        answer.setText("Rex");
        // A three-digit password is refused even when an answer is given.
        pass.setText("123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(pass.getError());
        pass.setText("1234");
        // A confirmation that differs is refused, and first-run is still set.
        confirm.setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(confirm.getError());
        assertTrue(PrefUtils.isFirst(main));
        confirm.setText("1234");
        // Matching entries are saved: first-run clears and both the password and the answer
        // verify.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(PrefUtils.isFirst(main));
        assertTrue(PrefUtils.isPasswordCorrect(main, "1234"));
        assertTrue(PrefUtils.isAnswerCorrect(main, "Rex"));
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        // The stored values contain neither plain string, so they are kept in some derived form.
        assertFalse(prefs.getString(PrefUtils.PREF_PASSWORD, "").contains("1234"));
        assertFalse(prefs.getString(PrefUtils.PREF_ANSWER, "").contains("Rex"));
        prefs.edit().putString(PrefUtils.PREF_PASSWORD, "4321").commit(); // stored in plain text by an earlier version
        // A plain stored value still verifies against itself and no longer against the earlier
        // password.
        assertFalse(PrefUtils.isPasswordCorrect(main, "1234"));
        assertTrue(PrefUtils.isPasswordCorrect(main, "4321"));
        // After a successful check against the plain value, the stored string no longer contains
        // it, so the check rewrote it in derived form. The next check still verifies.
        assertFalse(prefs.getString(PrefUtils.PREF_PASSWORD, "").contains("4321"));
        assertTrue(PrefUtils.isPasswordCorrect(main, "4321"));
    }

    @Test
    public void appListButtonsTickAndClear() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        ApplicationListFragment list = (ApplicationListFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.tabs_fragment).getChildFragmentManager().getFragments().get(0);
        main.findViewById(R.id.application_list_select_all_button).performClick();
        assertTrue(PrefUtils.getApplicationList(main).contains(main.getPackageName()));
        main.findViewById(R.id.application_list_clear_button).performClick();
        assertTrue(PrefUtils.getApplicationList(main).isEmpty());
        main.findViewById(R.id.application_list_confirm_button).performClick();
        assertEquals(new HashSet<>(Arrays.asList(main.getPackageName())), PrefUtils.getApplicationList(main));
        assertEquals(1, list.Applications.size());
    }

    @Test
    public void appListPutsImportantFirstAndSavesTicks() {
        PrefUtils.setIsFirst(app, false);
        PrefUtils.setApplicationList(app, new HashSet<>(Arrays.asList("com.example.mail")));
        for (String name : new String[]{"Mail", "Camera"}) {
            android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            // Package names are built from the label, so Mail becomes com.example.mail and matches
            // the stored set above.
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            info.activityInfo.nonLocalizedLabel = name;
            info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            // Registered for the launcher MAIN intent, so the list sees them as launchable apps.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        android.widget.ListView list = main().findViewById(R.id.application_list_lv);
        StringBuilder rows = new StringBuilder();
        android.widget.CheckBox camera = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.CheckBox tick = row.findViewById(R.id.application_list_item_selected);
            // Each row appends its label followed by "+ " when ticked or " " when not, so the
            // ticked Mail row gives "Mail+ ".
            rows.append(((android.widget.TextView) row.findViewById(R.id.application_list_item_text)).getText())
                    .append(tick.isChecked() ? "+ " : " ");
            // Row 1 is Camera, given the order asserted below.
            if (i == 1) {
                camera = tick;
            }
        }
        assertEquals("Seldato Camera Mail+ ", rows.toString());
        // Ticking Camera adds it without dropping Mail.
        camera.performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.camera")), PrefUtils.getApplicationList(app));
    }

    @Test
    public void backAsksBeforeLeaving() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any posted work before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void passcodeWrongClearsRightPasses() {
        PrefUtils.setPassword(app, "1234");
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra(LockScreenActivity.BlockedPackageName, "com.other");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        // The entry is checked once four digits are in, so 1111 is rejected and cleared at the
        // fourth press.
        for (int id : new int[]{R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1}) {
            lock.findViewById(id).performClick();
        }
        assertEquals("", lock.passwordView.getText().toString());
        assertFalse(lock.isFinishing());
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            lock.findViewById(id).performClick();
        }
        assertTrue(lock.isFinishing());
        // This is the broadcast that DetectorService's receiver turns into an unlock.
        Intent passed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(LockScreenActivity.ACTION_APPLICATION_PASSED, passed.getAction());
        assertEquals("com.other", passed.getStringExtra(LockScreenActivity.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void captchaCopiedPasses() {
        Intent intent = new Intent(app, LockPatternActivity.class).setAction(LockPatternActivity.ACTION_VERIFY_CAPTCHA);
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        ArrayList<Cell> shown = activity.getIntent().getParcelableArrayListExtra(LockPatternActivity.EXTRA_PATTERN);
        assertEquals(4, shown.size());
        assertEquals(app.getString(R.string.alp_42447968_msg_redraw_pattern_to_confirm),
                ((android.widget.TextView) activity.findViewById(R.id.alp_42447968_id_textview_message)).getText().toString());
        LockPatternActivity.getPatternListener(activity).onPatternStart();
        // The very list from the intent is fed back, so the List.equals check in CaptchaVerifyTask
        // is true.
        LockPatternActivity.getPatternListener(activity).onPatternDetected(shown);
        AppTest.settle();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void patternRetryLimitFails() {
        Intent intent = new Intent(app, LockPatternActivity.class).setAction(LockPatternActivity.ACTION_COMPARE_PATTERN)
                .putExtra(LockPatternActivity.EXTRA_PATTERN, "nope".toCharArray());
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) {
            LockPatternActivity.getPatternListener(activity).onPatternDetected(
                    Arrays.asList(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2), new Cell(2, 1)));
            // Settling after each drawing lets each task's onPostExecute count its retry before
            // the next drawing is fed in.
            AppTest.settle();
        }
        assertEquals(LockPatternActivity.RESULT_FAILED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bootStartsServiceOnlyWithAutoStart() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        PrefUtils.setAutoStart(app, true);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * One task object reused by bringToFront; each call replaces its top activity.
     */
    private final android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();

    /** Puts the package's activity on top of the running tasks and lets the service poll for the given time. */
    private void bringToFront(String packageName, int seconds) {
        // Only the package matters to DetectorService here. The class name just has to differ from
        // the lock screens' classes, which check skips.
        task.topActivity = new android.content.ComponentName(packageName, packageName + ".Main");
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // Advancing the fake clock runs the 500 ms poll about twice per second. A value of 0 runs
        // only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    @Test
    public void passcodeUnlockStopsLockUntilAppIsLeft() {
        PrefUtils.setApplicationList(app, new HashSet<>(Arrays.asList("com.other")));
        // Puts com.other on top before the service exists, so the first poll sees it.
        bringToFront("com.other", 0);
        // create runs onCreate, which registers the receiver and posts the first poll; the idle
        // below runs that poll.
        DetectorService service = Robolectric.buildService(DetectorService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.other", lock.getStringExtra(LockScreenActivity.BlockedPackageName));
        // The same broadcast the lock screens send. setPackage lets the not-exported receiver get
        // it.
        app.sendBroadcast(new Intent(LockScreenActivity.ACTION_APPLICATION_PASSED).setPackage(app.getPackageName())
                .putExtra(LockScreenActivity.EXTRA_PACKAGE_NAME, "com.other"));
        bringToFront("com.other", 1);
        // No lock starts while the unlocked app stays in front.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Leaving with relock off removes the entry, so the return to com.other starts a lock
        // again.
        bringToFront("com.launcher", 1);
        bringToFront("com.other", 1);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // Stops the polling loop and unregisters the receiver so nothing runs after this test.
        service.onDestroy();
    }

    @Test
    public void searchFiltersAndAdGetsRequest() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        assertNotNull(((com.google.android.gms.ads.AdView) main.findViewById(R.id.adView)).getAdRequest());
        ((EditText) main.findViewById(R.id.application_list_text_filter)).setText("zz");
        assertEquals(0, ((android.widget.ListView) main.findViewById(R.id.application_list_lv)).getAdapter().getCount());
        ((EditText) main.findViewById(R.id.application_list_text_filter)).setText("SEL");
        assertEquals(1, ((android.widget.ListView) main.findViewById(R.id.application_list_lv)).getAdapter().getCount());
    }

    @Test(expected = group.pals.android.lib.ui.lockpattern.util.InvalidEncrypterException.class)
    public void unloadableEncrypterFails() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(group.pals.android.lib.ui.lockpattern.util.Settings.Security.ENCRYPTER_CLASS, "no.such.Encrypter").commit();
        Robolectric.buildActivity(LockPatternActivity.class, new Intent(app, LockPatternActivity.class)
                .setAction(LockPatternActivity.ACTION_CREATE_PATTERN)).setup();
    }

    @Test
    public void settingSwitchesAndTheRowsTheyEnable() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        android.view.ViewGroup header = main.findViewById(R.id.ll_header);
        android.view.ViewGroup body = main.findViewById(R.id.ll_body);
        assertFalse(body.getChildAt(1).hasOnClickListeners());
        header.getChildAt(0).performClick();
        assertFalse(PrefUtils.isServiceEnabled(main));
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(header.getChildAt(1).hasOnClickListeners());
        header.getChildAt(0).performClick();
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(header.getChildAt(1).hasOnClickListeners());
        body.getChildAt(0).performClick();
        assertTrue(PrefUtils.isRelockPolicy(main));
        assertTrue(body.getChildAt(1).hasOnClickListeners());
    }

    /**
     * Clicks one settings body row, runs the looper so its dialog fragment shows, and returns the
     * dialog that opened.
     */
    private static AlertDialog clickRow(AppCompatActivity main, int row) {
        ((android.view.ViewGroup) main.findViewById(R.id.ll_body)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the new and confirm fields with the same password and the answer "Rex", then presses
     * OK.
     */
    private static void fillNewPassword(AlertDialog edit, String password) {
        ((EditText) edit.findViewById(R.id.dialog_password_new)).setText(password);
        ((EditText) edit.findViewById(R.id.dialog_password_confirm)).setText(password);
        ((EditText) edit.findViewById(R.id.dialog_password_answer)).setText("Rex");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        PrefUtils.setIsFirst(app, false);
        PrefUtils.setPassword(app, "1234");
        AlertDialog edit = clickRow(main(), 3);
        EditText old = edit.findViewById(R.id.dialog_password_old);
        old.setText("0000");
        // Fills everything but with the wrong old value, so only the old-password check can fail.
        fillNewPassword(edit, "5678");
        assertNotNull(old.getError());
        assertTrue(PrefUtils.isPasswordCorrect(app, "1234"));
        old.setText("1234");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(PrefUtils.isPasswordCorrect(app, "5678"));
    }

    @Test
    public void lockTypeDialogCreatesPatternThenNewPassword() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        AlertDialog lockType = clickRow(main, 2);
        lockType.getListView().setItemChecked(1, true);
        lockType.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());
        // Delivers the creation result directly with the chars "abc", which must come back
        // unchanged from the stored pattern.
        shadowOf(main).receiveResult(create.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "abc".toCharArray()));
        assertEquals(LockType.PATTERN, PrefUtils.getLockType(main));
        assertEquals("abc", new String(group.pals.android.lib.ui.lockpattern.util.Settings.Security.getPattern(main)));
        // With the pattern type chosen, the change-password row no longer reacts to clicks.
        assertFalse(((android.view.ViewGroup) main.findViewById(R.id.ll_body)).getChildAt(3).hasOnClickListeners());

        lockType = clickRow(main, 2);
        lockType.getListView().setItemChecked(0, true);
        lockType.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, edit.findViewById(R.id.dialog_password_old).getVisibility());
        fillNewPassword(edit, "9999");
        assertEquals(LockType.PASSWORD, PrefUtils.getLockType(main));
        assertTrue(PrefUtils.isPasswordCorrect(app, "9999"));
    }

    @Test
    public void patternLockAndRelockAfterTimeout() {
        PrefUtils.setLockType(app, LockType.PATTERN);
        PrefUtils.setRelockPolicy(app, true);
        PrefUtils.setRelockTimeout(app, 1);
        PrefUtils.setApplicationList(app, new HashSet<>(Arrays.asList("com.other")));
        bringToFront("com.other", 0);
        Robolectric.buildService(DetectorService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        // The pattern lock type makes the service start the compare-pattern screen.
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        app.sendBroadcast(new Intent(LockScreenActivity.ACTION_APPLICATION_PASSED).setPackage(app.getPackageName())
                .putExtra(LockScreenActivity.EXTRA_PACKAGE_NAME, "com.other"));
        // In front after unlocking, the entry stays at 0. The switch to the launcher then stamps
        // the time the app left.
        bringToFront("com.other", 1);
        bringToFront("com.launcher", 1);
        bringToFront("com.other", 1);
        // Back after about one second, below the timeout: the stamp resets to 0 and nothing
        // starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        // After 31 seconds away the elapsed time reaches the timeout, so on return the entry is
        // removed and the lock starts again.
        bringToFront("com.launcher", 31);
        bringToFront("com.other", 1);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsDialogsOpenAndRelockTimeoutIsStored() {
        PrefUtils.setIsFirst(app, false);
        PrefUtils.setRelockPolicy(app, true);
        AppCompatActivity main = main();
        android.view.ViewGroup body = main.findViewById(R.id.ll_body);
        body.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog lockType = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, lockType.getListView().getAdapter().getCount());
        lockType.dismiss();
        body.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, timeout.getListView().getAdapter().getCount());
        timeout.getListView().setItemChecked(2, true);
        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 maps to 60000, the millisecond value DetectorService compares with
        // elapsedRealtime differences.
        assertEquals(60000, PrefUtils.getRelockTimeout(main));
    }

    @Test
    public void forgotPasscodeAsksQuestionThenNewPassword() {
        PrefUtils.setIsFirst(app, false);
        PrefUtils.setAnswer(app, "Rex");
        // The blocked package is this app itself. For another package the forgot link is hidden,
        // as the clear-key test checks.
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra(LockScreenActivity.BlockedPackageName, app.getPackageName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        lock.findViewById(R.id.forgot_passcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_password_answer)).setText("Rex");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, edit.findViewById(R.id.dialog_password_old).getVisibility());
        ((EditText) edit.findViewById(R.id.dialog_password_new)).setText("9999");
        ((EditText) edit.findViewById(R.id.dialog_password_confirm)).setText("9999");
        ((EditText) edit.findViewById(R.id.dialog_password_answer)).setText("Rex");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(PrefUtils.isPasswordCorrect(app, "9999"));
    }

    @Test
    public void verifyDialogStaysUntilStoredPassword() {
        PrefUtils.setIsFirst(app, false);
        PrefUtils.setPassword(app, "1234");
        AppCompatActivity main = main();
        PasswordDialogFragment verify = new PasswordDialogFragment();
        Bundle args = new Bundle();
        args.putString(PasswordDialogFragment.EXTRA_ACTION, PasswordDialogFragment.ACTION_VERIFY);
        verify.setArguments(args);
        verify.show(main.getSupportFragmentManager(), "verify");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) verify.getDialog();
        dialog.onBackPressed();
        // An ACTION_UP at (-50, -50) falls outside the dialog window, the touch that would cancel
        // a dialog allowing outside cancel.
        dialog.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, -50, -50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_password_old)).setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.dialog_password_old)).getError());
        ((EditText) dialog.findViewById(R.id.dialog_password_old)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        PrefUtils.setIsFirst(app, false);
        AppCompatActivity main = main();
        // The tabs fragment's root view is the ViewPager.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.tabs_fragment).getView();
        main.getSupportActionBar().getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void passcodeClearKeyAndBackGoesHome() {
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra(LockScreenActivity.BlockedPackageName, "com.other");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.forgot_passcode).getVisibility());
        lock.findViewById(R.id.btn_7).performClick();
        lock.findViewById(R.id.clear_passcode).performClick();
        assertEquals("", lock.password);
        lock.onBackPressed();
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void patternBackCancelsAndForgotButtonShows() {
        // Starts at -5, a value unlike RESULT_CANCELED (0), so the assertion shows the receiver
        // really was called.
        final int[] received = {-5};
        android.os.ResultReceiver receiver = new android.os.ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                received[0] = resultCode;
            }
        };
        Intent intent = new Intent(app, LockPatternActivity.class).setAction(LockPatternActivity.ACTION_COMPARE_PATTERN)
                .putExtra(LockPatternActivity.EXTRA_PATTERN, "x".toCharArray())
                .putExtra(LockPatternActivity.EXTRA_RESULT_RECEIVER, receiver)
                .putExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, new Intent(app, MainActivity.class));
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alp_bottom_bar).getVisibility());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(android.app.Activity.RESULT_CANCELED, received[0]);
        assertTrue(activity.isFinishing());

        // A second activity from the same intent, since the first one is already finishing.
        LockPatternActivity forgot = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        forgot.findViewById(R.id.alp_42447968_id_button_action).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LockPatternActivity.RESULT_FORGOT_PATTERN, shadowOf(forgot).getResultCode());
        assertTrue(forgot.isFinishing());
    }

    /** Stores a pattern as the 1-9 keypad digits of its cells. */
    public static class DigitEncrypter implements group.pals.android.lib.ui.lockpattern.util.IEncrypter {
        @Override
        public char[] encrypt(android.content.Context context, java.util.List<Cell> pattern) {
            char[] digits = new char[pattern.size()];
            for (int i = 0; i < digits.length; i++) {
                // Keypad digit is '1' + row*3 + column, so (0,0) gives 1, (1,1) gives 5, (2,2)
                // gives 9 and (2,1) gives 8.
                digits[i] = (char) ('1' + pattern.get(i).row * 3 + pattern.get(i).column);
            }
            return digits;
        }
    }

    @Test
    public void encrypterNamedInSettingsStoresThePattern() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(group.pals.android.lib.ui.lockpattern.util.Settings.Security.ENCRYPTER_CLASS, DigitEncrypter.class.getName()).commit();
        LockPatternActivity activity = Robolectric.buildActivity(LockPatternActivity.class, new Intent(app, LockPatternActivity.class)
                .setAction(LockPatternActivity.ACTION_CREATE_PATTERN)).setup().get();
        LockPatternActivity.getPatternListener(activity).onPatternDetected(
                Arrays.asList(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2), new Cell(2, 1)));
        AppTest.settle();
        assertEquals("1598", new String(activity.getIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)));
    }
}
