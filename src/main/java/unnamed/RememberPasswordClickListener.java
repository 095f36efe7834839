/*
 * Opens a PasswordDialogFragment over the lock screen with EXTRA_ACTION set to
 * "remember_pass_action" in its arguments, tagged with the class's simple name.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.seldato.activity.LockScreenActivity;
import com.seldato.dialog.PasswordDialogFragment;

public class RememberPasswordClickListener implements View.OnClickListener{
    final LockScreenActivity activity;

    public RememberPasswordClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordDialogFragment passwordDialog = new PasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ACTION", "remember_pass_action");
        passwordDialog.setArguments(bundle);
        // Each click shows a new dialog; nothing checks whether one is already shown under this
        // tag.
        passwordDialog.show(this.activity.getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
    }
}
