/*
 * Applies the lock type chosen in a single-choice dialog: it reads the checked row, dismisses the
 * dialog and notifies the fragment's listener only when the choice differs from the saved lock
 * type.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seldato.dialog.LockTypeDialogFragment;
import com.seldato.dialog.LockTypeDialogFragment.LockType;
import com.seldato.utils.PrefUtils;

public class LockTypeClickListener implements android.content.DialogInterface.OnClickListener {
    final LockTypeDialogFragment dialog;

    public LockTypeClickListener(LockTypeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // get select item
        int selectedItem = ((AlertDialog) dialogInterface).getListView()
                .getCheckedItemPosition();
        dialogInterface.dismiss();

        // get selected lock-type
        LockType lockType = LockType.values()[selectedItem];
        // check prev lock-type
        if (PrefUtils.getLockType(this.dialog.getActivity()) != lockType) {
            // fire listener
            LockTypeDialogFragment.getListener(this.dialog).onLockTypeDialogChange(lockType);
        }
    }
}
