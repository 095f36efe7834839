/*
 * Shows the relock-timeout choices as a single-choice dialog. Labels and their numeric values are
 * loaded from two string-array resources into parallel arrays matched by index. The checked row is
 * the stored position from PrefUtils, and OK is handled by a separate listener that receives this
 * fragment.
 */
package com.seldato.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.seldato.R;
import com.seldato.utils.PrefUtils;

import unnamed.RelockTimeoutClickListener;

public class RelockTimeoutDialogFragment extends DialogFragment {

    String[] lockTimeoutNames;
    int[] lockTimeoutValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray arrayLockTimeout = getResources().obtainTypedArray(R.array.array_lock_timeout);
        TypedArray arrayLockTimeoutValues = getResources().obtainTypedArray(R.array.array_lock_timeout_values);

        lockTimeoutNames  = new String[arrayLockTimeout.length()];
        lockTimeoutValues  = new int[arrayLockTimeoutValues.length()];

        // The loop bound is the names array, so the values resource needs at least as many entries
        // as the names one, or the write to lockTimeoutValues goes out of bounds.
        for(int i = 0; i < arrayLockTimeout.length(); i++){
            lockTimeoutNames[i] = arrayLockTimeout.getString(i);
            lockTimeoutValues[i] = arrayLockTimeoutValues.getInt(i, 0);
        }

        arrayLockTimeout.recycle();
        arrayLockTimeoutValues.recycle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(lockTimeoutNames, PrefUtils.getRelockTimeoutPosition(getActivity()), null)
                .setPositiveButton(android.R.string.ok, new RelockTimeoutClickListener(this))
                .create();
    }
}
