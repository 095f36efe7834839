/*
 * Click handler that empties the lock screen's entered password and blanks the password view,
 * resetting the stored string and the displayed text together.
 */
package unnamed;

import android.view.View;

import com.seldato.activity.LockScreenActivity;

public class ClearPasswordClickListener implements View.OnClickListener{
    final LockScreenActivity activity;

    public ClearPasswordClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.password = "";
        this.activity.passwordView.setText("");
    }
}
