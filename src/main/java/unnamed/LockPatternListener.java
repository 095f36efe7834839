/*
 * Reacts to the lock pattern view's events and adapts the screen to the intent action: create,
 * compare or captcha verification. On start and on clear it removes the pending clear runnable
 * from the view and sets the prompt; when creating it also disables the action button and, in the
 * CONTINUE stage, drops the earlier pattern from EXTRA_PATTERN. A finished pattern goes to
 * processPatternInputOf when creating and to verifyCaptchaPatternOf when comparing or verifying,
 * the latter only once the captcha animation is no longer displayed.
 */
package unnamed;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.DisplayMode;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class LockPatternListener implements OnPatternListener {
    final LockPatternActivity activity;

    public LockPatternListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternCleared() {
        // Removes any clear runnable still posted to the view, so it cannot fire again after this
        // clear.
        LockPatternActivity.getPatternView(this.activity)
                .removeCallbacks(LockPatternActivity.getClearRunnable(this.activity));

        if (LockPatternActivity.ACTION_CREATE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getPatternView(this.activity).setDisplayMode(
                    DisplayMode.Correct);

            LockPatternActivity.getActionButton(this.activity).setEnabled(false);

            // In CONTINUE the first drawing is discarded and the user starts over; in DONE only
            // the confirmation prompt is restored.
            if (LockPatternActivity.getStage(this.activity) == Stage.CONTINUE) {
                // remove the pattern passed in EXTRA_PATTERN
                this.activity.getIntent().removeExtra(
                        LockPatternActivity.EXTRA_PATTERN);

                // set message
                LockPatternActivity.getMessageView(this.activity).setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);

            } else {
                // set message
                LockPatternActivity.getMessageView(this.activity).setText(
                        R.string.alp_42447968_msg_redraw_pattern_to_confirm);
            }

        } else if (LockPatternActivity.ACTION_COMPARE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getPatternView(this.activity).setDisplayMode(
                    DisplayMode.Correct);

            // set message
            LockPatternActivity.getMessageView(this.activity).setText(
                    R.string.alp_42447968_msg_draw_pattern_to_unlock);

        } else if (LockPatternActivity.ACTION_VERIFY_CAPTCHA.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getMessageView(this.activity)
                    .setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);

            // For captcha verification, clearing replays the expected pattern from EXTRA_PATTERN
            // as an animation instead of leaving the grid blank.
            ArrayList<Cell> pattern = this.activity
                    .getIntent().getParcelableArrayListExtra(LockPatternActivity.EXTRA_PATTERN);

            // display pattern
            LockPatternActivity.getPatternView(this.activity).setPattern(DisplayMode.Animate, pattern);
        }
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternStart() {
        // Touching the grid cancels a pending clear, so a clear scheduled for the previous attempt
        // cannot erase the new drawing.
        LockPatternActivity.getPatternView(this.activity)
                .removeCallbacks(LockPatternActivity.getClearRunnable(this.activity));

        // Reset for every action, which also moves a captcha grid out of Animate so the drawing
        // that follows gets verified.
        LockPatternActivity.getPatternView(this.activity).setDisplayMode(
                DisplayMode.Correct);

        if (LockPatternActivity.ACTION_CREATE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getMessageView(this.activity).setText(R.string.alp_42447968_msg_release_finger_when_done);

            LockPatternActivity.getActionButton(this.activity).setEnabled(false);

            // in CONTINUE stage?
            if (LockPatternActivity.getStage(this.activity) == Stage.CONTINUE) {
                // clear pattern passed from EXTRA_PATTERN
                this.activity.getIntent().removeExtra(
                        LockPatternActivity.EXTRA_PATTERN);
            }

        } else if (LockPatternActivity.ACTION_COMPARE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getMessageView(this.activity).setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);

        } else if (LockPatternActivity.ACTION_VERIFY_CAPTCHA.equals(this.activity
                .getIntent().getAction())) {
            LockPatternActivity.getMessageView(this.activity).setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
        }
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {

        if (LockPatternActivity.ACTION_CREATE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            // All creation input, first drawing and redraw alike, goes to processPatternInputOf.
            LockPatternActivity.processPatternInputOf(this.activity, pattern);

        } else if (LockPatternActivity.ACTION_COMPARE_PATTERN.equals(this.activity
                .getIntent().getAction())) {
            // Comparing goes through the same verifyCaptchaPatternOf check as captcha
            // verification.
            LockPatternActivity.verifyCaptchaPatternOf(this.activity, pattern);

        } else if (LockPatternActivity.ACTION_VERIFY_CAPTCHA.equals(this.activity
                .getIntent().getAction())) {
            // A detection while the captcha is still animating is ignored; onPatternStart switches
            // the mode to Correct, so a pattern the user draws passes this test.
            if (!DisplayMode.Animate.equals(LockPatternActivity.getPatternView(this.activity).getDisplayMode())) {
                LockPatternActivity.verifyCaptchaPatternOf(this.activity, pattern);
            }
        }
    }
}
