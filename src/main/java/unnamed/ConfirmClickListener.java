/*
 * Handles the lock-pattern screen's action button according to the intent action. When creating, a
 * click in the CONTINUE stage moves to DONE, clears the grid, asks for a confirming redraw and
 * disables the button; in any other stage it finishes with the pattern held in EXTRA_PATTERN. When
 * comparing, it opens the forgot-pattern activity and finishes with RESULT_FORGOT_PATTERN. Other
 * actions do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;

public class ConfirmClickListener implements View.OnClickListener {
    final LockPatternActivity activity;

    public ConfirmClickListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LockPatternActivity.ACTION_CREATE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            // clicking button in CONTINUE stage?
            if (LockPatternActivity.getStage(this.activity) == Stage.CONTINUE) {
                // set state to DONE
                LockPatternActivity.setStage(this.activity, Stage.DONE);

                // clean pattern view
                LockPatternActivity.getPatternView(this.activity).clearPattern();

                // set message
                LockPatternActivity.getMessageView(this.activity).setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);

                // change button's text
                LockPatternActivity.getActionButton(this.activity).setText(R.string.alp_42447968_cmd_confirm);
                // disable button
                LockPatternActivity.getActionButton(this.activity).setEnabled(false);

            } else {
                // not in CONTINUE stage
                char[] pattern = this.activity.getIntent().getCharArrayExtra(
                        LockPatternActivity.EXTRA_PATTERN);

                // Any stage other than CONTINUE lands here; the pattern comes from the intent
                // extra, which LockPatternListener removes when a drawing starts or is cleared in
                // CONTINUE, so it can be null.
                LockPatternActivity.finishWithPatternOf(this.activity, pattern);
            }

        } else if (LockPatternActivity.ACTION_COMPARE_PATTERN.equals(this.activity
                .getIntent().getAction())) {

            Intent intent = this.activity.getIntent();
            // Starts the intent given in EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, then finishes with
            // RESULT_FORGOT_PATTERN.
            this.activity.startActivity(intent
                    .getParcelableExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN));

            // The forgot-pattern activity is started before finishing, so it opens as this screen
            // closes and the caller gets RESULT_FORGOT_PATTERN.
            LockPatternActivity.finishActivityWithCode(this.activity, LockPatternActivity.RESULT_FORGOT_PATTERN);
        }
    }

}
