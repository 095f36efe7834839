/*
 * Saves the checked row of the relock-timeout dialog as the timeout preference, then dismisses the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.seldato.dialog.RelockTimeoutDialogFragment;
import com.seldato.utils.PrefUtils;

public class RelockTimeoutClickListener implements DialogInterface.OnClickListener {
    final RelockTimeoutDialogFragment dialog;

    public RelockTimeoutClickListener(RelockTimeoutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // get select item
        int selectedItem = ((AlertDialog) dialog).getListView()
                .getCheckedItemPosition();
        // save selected item to pref
        PrefUtils.setRelockTimeout(this.dialog.getActivity(), selectedItem);
        // dismiss
        dialog.dismiss();
    }
}
