/*
 * Click handler that ends the lock-pattern activity with Activity.RESULT_CANCELED through its
 * static finishActivityWithCode helper, so the caller receives a cancelled result.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.seldato.activity.LockPatternActivity;

public class CancelClickListener implements
        android.view.View.OnClickListener {
    final LockPatternActivity activity;

    public CancelClickListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LockPatternActivity.finishActivityWithCode(this.activity, Activity.RESULT_CANCELED);
    }
}
