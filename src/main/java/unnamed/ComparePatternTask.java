/*
 * Handles the second drawing during pattern creation. doInBackground converts it with
 * SavePatternTask.storedFormOf and compares the chars with the first drawing's form, which
 * SavePatternTask left on the activity's intent. onPostExecute runs on the main thread: a match
 * shows the new-pattern message and enables the action button, and a mismatch reuses
 * CaptchaVerifyTask.showWrong without counting any retry.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.Arrays;
import java.util.List;

/**
 * Second drawing in create mode: it must match the first one kept in EXTRA_PATTERN.
 */
public class ComparePatternTask extends AsyncTask<Void, Void, Boolean> {
    final LockPatternActivity activity;
    final Context context;
    final boolean cancelled;
    final List<Cell> pattern;

    public ComparePatternTask(LockPatternActivity activity, Context context, boolean cancelled, List<Cell> pattern) {
        this.activity = activity;
        this.context = context;
        this.cancelled = cancelled;
        this.pattern = pattern;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both sides come from storedFormOf, so the match holds only if the encrypter, or SHA-1
        // when none is set, gives equal chars for equal drawings.
        return Arrays.equals(SavePatternTask.storedFormOf(activity, context, pattern),
                activity.getIntent().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
    }

    @Override
    protected void onPostExecute(Boolean matched) {
        // A cancelled task leaves the message and the button as they were.
        if (cancelled) {
            return;
        }
        if (matched) {
            LockPatternActivity.getMessageView(activity).setText(R.string.alp_42447968_msg_your_new_unlock_pattern);
            LockPatternActivity.getActionButton(activity).setEnabled(true);
        } else {
            CaptchaVerifyTask.showWrong(activity);
        }
    }
}
