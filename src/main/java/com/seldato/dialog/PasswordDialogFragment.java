/*
 * Collects and checks passwords in one dialog whose mode comes from the EXTRA_ACTION argument:
 * setting a new password with or without proving the old one, recovering through the security
 * answer, or verifying the current password. onCreateDialog makes visible only the fields the mode
 * needs. onShow installs this fragment as the OK button's click handler, so the dialog stays open
 * until validation passes. onClick validates against and writes to PrefUtils, and the recovery
 * path chains into a fresh dialog in no-check edit mode.
 */
package com.seldato.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.R;
import com.seldato.utils.PrefUtils;

public class PasswordDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * These are the values for EXTRA_ACTION. A null action makes the string switch throw a
     * NullPointerException. Any other value matches no case, so no field is made visible and OK
     * does nothing.
     */
    public static final String ACTION_EDIT = "edit_pass_action";
    public static final String ACTION_VERIFY = "verify_pass_action";
    public static final String ACTION_REMEMBER_PASS = "remember_pass_action";
    public static final String ACTION_EDIT_NO_CHECK = "edit_no_check_action";

    private static final String TAG = PasswordDialogFragment.class.getSimpleName();

    public static final String EXTRA_ACTION = "EXTRA_ACTION";

    private String action;

    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private EditText questionField;
    private TextView questionLabel;
    private EditText answerField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password , null);

        oldPasswordField = (EditText) view.findViewById(R.id.dialog_password_old);
        newPasswordField = (EditText) view.findViewById(R.id.dialog_password_new);
        confirmPasswordField = (EditText) view.findViewById(R.id.dialog_password_confirm);
        questionField = (EditText) view.findViewById(R.id.dialog_password_question);
        questionLabel = (TextView) view.findViewById(R.id.dialog_password_question_label);
        answerField = (EditText) view.findViewById(R.id.dialog_password_answer);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // A null listener still creates the button. Its real handler is set in onShow, because a
        // builder listener would close the dialog on every press, even after a failed check.
        builder.setPositiveButton(android.R.string.ok, null);


        action = getArguments().getString(EXTRA_ACTION);

        Log.d(TAG, "action " + action);

        switch (action) {
            case ACTION_EDIT:
            case ACTION_EDIT_NO_CHECK:
                // The old-password field appears only for ACTION_EDIT once a password exists,
                // since on first setup there is nothing to check against. ACTION_EDIT_NO_CHECK
                // leaves it hidden.
                if(action.equals(ACTION_EDIT) && !PrefUtils.isFirst(getActivity())){
                    oldPasswordField.setVisibility(View.VISIBLE);
                }
                newPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordField.setVisibility(View.VISIBLE);
                questionField.setVisibility(View.VISIBLE);
                answerField.setVisibility(View.VISIBLE);
                break;

            case ACTION_REMEMBER_PASS:
                // The stored question is shown as a label rather than an editable field, so only
                // the answer can be typed.
                questionLabel.setText(PrefUtils.getQuestion(getActivity()));
                questionLabel.setVisibility(View.VISIBLE);
                answerField.setVisibility(View.VISIBLE);
                break;

            case ACTION_VERIFY:
                oldPasswordField.setVisibility(View.VISIBLE);
                // Cancelling is turned off on both the dialog and the fragment, so back or an
                // outside tap cannot close it; only a correct password dismisses it.
                builder.setCancelable(false);
                setCancelable(false);
                break;
        }

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        // The positive button exists only once the dialog is shown, which is why the handler is
        // attached here rather than in onCreateDialog.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        action = getArguments().getString(EXTRA_ACTION);

        Log.d(TAG, "action " + action);

        switch (action){
            case ACTION_EDIT:
            case ACTION_EDIT_NO_CHECK:
                // The conditions are ordered so the stored password is compared only for
                // ACTION_EDIT after first setup. A wrong old password sets an error and stops
                // before anything is written.
                if(!PrefUtils.isFirst(getActivity()) && action.equals(ACTION_EDIT) && !PrefUtils.isPasswordCorrect(getActivity(), oldPasswordField.getText().toString())){
                    oldPasswordField.setError(getString(R.string.password_incorrect));
                    break;
                }

                // This is short-circuit: if the new password is empty, the answer field is not
                // checked and gets no error until the next press. The question field is never
                // required.
                if(!checkEmpty(newPasswordField) && !checkEmpty(answerField)){
                    // The minimum length is 4 characters: "abc" (3) fails here, while "abcd"
                    // passes on to the confirmation check.
                    if(newPasswordField.getText().toString().length() < 4){
                        newPasswordField.setError(getString(R.string.password_message_short));
                    }
                    else if(!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())){
                        confirmPasswordField.setError(getString(R.string.password_message_not_match));
                    }
                    else{
                        // Password, question and answer are saved together. The first-run flag is
                        // cleared so later edits require the old password, and the lock type
                        // switches to PASSWORD. Dismiss happens only after a full save.
                        PrefUtils.setPassword(getActivity(), newPasswordField.getText().toString());
                        PrefUtils.setQuestion(getActivity(), questionField.getText().toString());
                        PrefUtils.setAnswer(getActivity(), answerField.getText().toString());
                        PrefUtils.setIsFirst(getActivity(), false);
                        PrefUtils.setLockType(getActivity(), LockTypeDialogFragment.LockType.PASSWORD);
                        dismiss();
                    }
                }

                break;

            case ACTION_REMEMBER_PASS:
                if(!checkEmpty(answerField)){
                    if(PrefUtils.isAnswerCorrect(getActivity(), answerField.getText().toString())){
                        // A correct answer closes this dialog and opens a new one in
                        // ACTION_EDIT_NO_CHECK mode, so the user sets a new password without
                        // giving the old one.
                        dismiss();
                        PasswordDialogFragment dialogFragment = new PasswordDialogFragment();
                        Bundle args = new Bundle();
                        args.putString(EXTRA_ACTION, ACTION_EDIT_NO_CHECK);
                        dialogFragment.setArguments(args);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
                    }else{
                        answerField.setError(getString(R.string.password_answer_incorrect));
                    }
                }

                break;

            case ACTION_VERIFY:
                // Unlike edit mode, no empty check runs here, so an empty entry is simply compared
                // with the stored password.
                if(PrefUtils.isPasswordCorrect(getActivity(), oldPasswordField.getText().toString())){
                    dismiss();
                }
                else {
                    oldPasswordField.setError(getString(R.string.password_incorrect));
                }
                break;
        }
    }

    /**
     * Returns true and sets an error only when the field holds exactly the empty string, so
     * whitespace counts as content. The field name in the message is picked by view id; any other
     * id passes an empty name into the message.
     */
    private boolean checkEmpty(EditText editText){
        String field = "";

        switch (editText.getId()){
            case R.id.dialog_password_new:
                field = getString(R.string.setting_password_new);
                break;

            case R.id.dialog_password_answer:
                field = getString(R.string.setting_password_remember_answer);
        }

        boolean flag = false;

        if(editText.getText().toString().equals("")){
            editText.setError(getString(R.string.password_message_empty, field));
            flag = true;
        }

        return flag;
    }
}
