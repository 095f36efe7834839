/*
 * Shows a single-choice dialog for picking the lock type, with labels read from a string-array
 * resource and the current choice taken from stored preferences. When attached, it looks for its
 * callback in the parent fragment, or in the host activity if there is none. The static
 * getListener lets the separate OK-button handler, which is given this fragment, reach that
 * private callback.
 */
package com.seldato.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.seldato.R;
import com.seldato.utils.PrefUtils;

import unnamed.LockTypeClickListener;

public class LockTypeDialogFragment extends DialogFragment {

    /**
     * The host must implement this callback, which receives the chosen lock type.
     */
    public interface OnLockTypeDialogListener {
        void onLockTypeDialogChange(LockType lockType);
    }

    /**
     * The enum order must match the resource array order, because the dialog maps between them by
     * ordinal: PASSWORD is row 0 and PATTERN is row 1.
     */
    public enum LockType {
        PASSWORD,
        PATTERN
    }

    private static final String TAG = LockTypeDialogFragment.class.getSimpleName();

    String[] lockTypeNames;

    private OnLockTypeDialogListener listener;

    public static OnLockTypeDialogListener getListener(LockTypeDialogFragment lockTypeDialogFragment) {
        return lockTypeDialogFragment.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The labels are copied into a plain array so the TypedArray can be recycled straight
        // after; a TypedArray must not be read once recycled.
        TypedArray arrayLockType = getResources().obtainTypedArray(R.array.array_lock_type);

        lockTypeNames  = new String[arrayLockType.length()];

        for(int i = 0; i < arrayLockType.length(); i++){
            lockTypeNames[i] = arrayLockType.getString(i);
        }

        arrayLockType.recycle();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment takes precedence over the activity, so a dialog shown from a child
        // fragment manager reports to that fragment.
        final Fragment parentFragment = getParentFragment();

        try {
            if(parentFragment != null){
                listener = (OnLockTypeDialogListener) parentFragment;
            }
            else{
                listener = (OnLockTypeDialogListener) activity;
            }
        } catch (ClassCastException e) {
            Log.w(TAG, e);
            throw new ClassCastException(activity.toString() + " or this parent Fragment must implement OnSettingClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item click listener is null, so tapping a row only moves the check mark; the choice
        // is acted on by the OK handler.
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(lockTypeNames, PrefUtils.getLockType(getActivity()).ordinal(), null)
                .setPositiveButton(android.R.string.ok, new LockTypeClickListener(this))
                .create();
    }
}
