/*
 * Clears the activity's pattern view, then calls the pattern listener's onPatternCleared directly
 * so the prompt and button state for a cleared grid are applied.
 */
package unnamed;

import com.seldato.activity.LockPatternActivity;

public class ClearPatternRunnable implements Runnable {
    final LockPatternActivity activity;

    public ClearPatternRunnable(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LockPatternActivity.getPatternView(this.activity).clearPattern();

        // fire onPatternCleared
        LockPatternActivity.getPatternListener(this.activity).onPatternCleared();
    }
}
