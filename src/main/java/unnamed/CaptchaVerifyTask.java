/*
 * Runs the pattern check for the lock-pattern screen as an AsyncTask. The comparison runs in
 * doInBackground, and onPostExecute applies the result on the main thread. The launching intent's
 * action picks the mode: in compare mode the drawing goes through SavePatternTask.storedFormOf and
 * is compared char by char; in any other mode the cell list itself is compared. Success finishes
 * the activity through finishWithPatternOf. Failure raises the retry count, then either finishes
 * with RESULT_FAILED at the limit or shows the wrong state through showWrong, which
 * ComparePatternTask also uses.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.DisplayMode;

import java.util.Arrays;
import java.util.List;

/**
 * Checks a drawing in compare mode (against the stored form in EXTRA_PATTERN) or captcha mode
 * (against the cells in EXTRA_PATTERN). A failure counts a retry, up to the limit.
 */
public class CaptchaVerifyTask extends AsyncTask<Void, Void, Boolean> {
    final LockPatternActivity activity;
    final Context context;
    /**
     * Fixed when the task is built. onPostExecute reads this copy, so a task created as cancelled
     * does nothing on completion.
     */
    final boolean cancelled;
    final List<Cell> pattern;

    public CaptchaVerifyTask(LockPatternActivity activity, Context context, boolean cancelled, List<Cell> pattern) {
        this.activity = activity;
        this.context = context;
        this.cancelled = cancelled;
        this.pattern = pattern;
    }

    /**
     * Shows the wrong display mode and message, then after 1000 ms posts the activity's clear
     * runnable so the view resets for another try.
     */
    static void showWrong(LockPatternActivity activity) {
        LockPatternActivity.getPatternView(activity).setDisplayMode(DisplayMode.Wrong);
        LockPatternActivity.getMessageView(activity).setText(R.string.alp_42447968_message_pattern_incorrect);
        LockPatternActivity.getPatternView(activity).postDelayed(LockPatternActivity.getClearRunnable(activity), 1000);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (LockPatternActivity.ACTION_COMPARE_PATTERN.equals(activity.getIntent().getAction())) {
            // A missing extra comes back as null, which never equals a non-null stored form, so
            // the check fails.
            return Arrays.equals(SavePatternTask.storedFormOf(activity, context, pattern),
                    activity.getIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        }
        List<Cell> captcha = activity.getIntent().getParcelableArrayListExtra(LockPatternActivity.EXTRA_PATTERN);
        // List.equals compares element by element, in order, using Cell.equals. A missing extra is
        // null, so the result is false.
        return pattern.equals(captcha);
    }

    @Override
    protected void onPostExecute(Boolean passed) {
        // A cancelled task drops the result entirely: no finish, no retry counted and no wrong
        // display.
        if (cancelled) {
            return;
        }
        if (passed) {
            LockPatternActivity.finishWithPatternOf(activity, null);
            return;
        }
        // The count rises before it is compared with the limit. With a limit of 5, the fifth wrong
        // drawing makes the count 5, and 5 >= 5 finishes with RESULT_FAILED, as the retry-limit
        // test drives.
        LockPatternActivity.incrementRetryCount(activity);
        if (LockPatternActivity.getRetryCount(activity) >= LockPatternActivity.getMaxRetries(activity)) {
            LockPatternActivity.finishActivityWithCode(activity, LockPatternActivity.RESULT_FAILED);
        } else {
            showWrong(activity);
        }
    }
}
