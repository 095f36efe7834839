/*
 * Handles the first drawing in pattern creation. doInBackground converts the drawing with
 * storedFormOf. onPostExecute runs on the main thread and stores the result on the activity's own
 * intent, where ComparePatternTask later reads it for the confirm step. storedFormOf is the single
 * conversion used by all three pattern tasks, so creation, confirmation and unlocking always agree
 * on the form.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternUtils;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.List;

/**
 * First drawing in create mode: keeps the pattern's stored form in EXTRA_PATTERN and enables
 * Continue.
 */
public class SavePatternTask extends AsyncTask<Void, Void, char[]> {
    final LockPatternActivity activity;
    final Context context;
    final boolean cancelled;
    final List<Cell> pattern;

    public SavePatternTask(LockPatternActivity activity, Context context, boolean cancelled, List<Cell> pattern) {
        this.activity = activity;
        this.context = context;
        this.cancelled = cancelled;
        this.pattern = pattern;
    }

    /**
     * The stored form of a pattern: from the encrypter when one is set, else its SHA-1.
     */
    static char[] storedFormOf(LockPatternActivity activity, Context context, List<Cell> pattern) {
        // When an encrypter is set, its output is the stored form. The DigitEncrypter test shows
        // cells (0,0), (1,1), (2,2), (2,1) turned into "1598".
        if (LockPatternActivity.getEncrypter(activity) != null) {
            return LockPatternActivity.getEncrypter(activity).encrypt(context, pattern);
        }
        // With no encrypter the pattern's SHA-1 form is used, so stored forms from an encrypter
        // and from SHA-1 never compare equal.
        return LockPatternUtils.patternToSha1(pattern);
    }

    @Override
    protected char[] doInBackground(Void... params) {
        return storedFormOf(activity, context, pattern);
    }

    @Override
    protected void onPostExecute(char[] result) {
        // A cancelled task leaves the intent, the message and the button untouched.
        if (cancelled) {
            return;
        }
        // Kept on the intent rather than in a field, so the next task and the final result read it
        // back with getCharArrayExtra.
        activity.getIntent().putExtra(LockPatternActivity.EXTRA_PATTERN, result);
        LockPatternActivity.getMessageView(activity).setText(R.string.alp_42447968_msg_pattern_recorded);
        LockPatternActivity.getActionButton(activity).setEnabled(true);
    }
}
