/*
 * Builds the settings screen out of child setting-item fragments and answers their callbacks.
 * onCreateView places each item in a header or body container under a tag. That tag is the only
 * key isChecked, isEnabled, switchCheck and onClick use to tell items apart, so every tag used
 * here must match a case below. Checked and enabled states are read from PrefUtils on each call
 * rather than cached, and switchCheck flips the stored value itself. Choosing a new lock type
 * comes back through onLockTypeDialogChange, which opens the matching setup screen.
 */
package com.seldato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldato.R;
import com.seldato.activity.LockPatternActivity;
import com.seldato.dialog.LockTypeDialogFragment;
import com.seldato.dialog.PasswordDialogFragment;
import com.seldato.dialog.RelockTimeoutDialogFragment;
import com.seldato.utils.PrefUtils;

public class SettingsFragment extends Fragment implements LockTypeDialogFragment.OnLockTypeDialogListener,
        SettingItemFragment.OnSettingClickListener, SwitchSettingItemFragment.SwitchListener {

    /**
     * Tags for the child items. Each one doubles as the switch key in the listener callbacks, so
     * they must stay distinct.
     */
    public static final String FRAGMENT_LOCKER_SERVICE = "LOCKER_SERVICE";
    public static final String AUTO_START = "AUTO_START";
    public static final String RELOCK_POLICY = "RELOCK_POLICY";
    public static final String RELOCK_TIMEOUT = "RELOCK_TIMEOUT";
    public static final String LOCK_TYPE = "LOCK_TYPE";
    public static final String PASS = "PASS";

    /**
     * Request code for creating a pattern in LockPatternActivity.
     */
    public static final int REQ_CREATE_PATTERN = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.ll_header);
        LinearLayout llBody = (LinearLayout) view.findViewById(R.id.ll_body);

        // The first transaction uses replace, which drops any fragments already in the header and
        // body containers before putting in the first item of each.
        FragmentTransaction childFragTransaction = getChildFragmentManager().beginTransaction();
        SwitchSettingItemFragment servicePreference = SwitchSettingItemFragment.newInstance(getString(R.string.pref_locker_title),
                getString(R.string.pref_locker_summary_on), getString(R.string.pref_locker_summary_off));
        childFragTransaction.replace(llHeader.getId(), servicePreference, FRAGMENT_LOCKER_SERVICE);

        SwitchSettingItemFragment relockPolicy = SwitchSettingItemFragment.newInstance(getString(R.string.pref_relock_policy_title),
                getString(R.string.pref_relock_policy_summary_on), getString(R.string.pref_relock_policy_summary_off));
        childFragTransaction.replace(llBody.getId(), relockPolicy, RELOCK_POLICY);
        childFragTransaction.commit();

        // The second transaction appends with add. The header ends up with the locker switch then
        // auto-start, and the body with relock policy, relock timeout, lock type and password, in
        // that order.
        childFragTransaction = getChildFragmentManager().beginTransaction();
        SwitchSettingItemFragment autoStartService = SwitchSettingItemFragment.newInstance(getString(R.string.pref_boot_service_title), getString(R.string.pref_boot_service_summary_on),
                getString(R.string.pref_boot_service_summary_off));
        childFragTransaction.add(llHeader.getId(), autoStartService, AUTO_START);

        SettingItemFragment relockTimeout = SettingItemFragment.newInstance(getString(R.string.pref_relock_timeout_title),
                getString(R.string.pref_relock_timeout_summary));

        childFragTransaction.add(llBody.getId(), relockTimeout, RELOCK_TIMEOUT);

        LockTypeSettingItemFragment lockTypePreference = LockTypeSettingItemFragment.newInstance(getActivity());
        childFragTransaction.add(llBody.getId(), lockTypePreference, LOCK_TYPE);

        SettingItemFragment changePassword = SettingItemFragment.newInstance(getString(R.string.pref_general_title),
                getString(R.string.pref_general_summary));
        childFragTransaction.add(llBody.getId(), changePassword, PASS);
        childFragTransaction.commit();
        return view;
    }

    @Override
    public boolean isChecked(Fragment fragment) {
        // Only the three switch items have a checked state; any other tag gets false.
        boolean result = false;
        switch (fragment.getTag()) {
            case FRAGMENT_LOCKER_SERVICE:
                result = PrefUtils.isServiceEnabled(getActivity());
                break;
            case AUTO_START:
                result = PrefUtils.isAutoStart(getActivity());
                break;
            case RELOCK_POLICY:
                result = PrefUtils.isRelockPolicy(getActivity());
                break;
        }
        return result;
    }

    @Override
    public boolean isEnabled(Fragment fragment) {
        // Items not listed here stay enabled. Each listed one depends on another setting:
        // auto-start is usable only while the locker service is on, and the relock timeout only
        // while the relock policy is on.
        boolean result = true;
        switch (fragment.getTag()) {
            case AUTO_START:
                result = PrefUtils.isServiceEnabled(getActivity());
                break;
            case RELOCK_TIMEOUT:
                result = PrefUtils.isRelockPolicy(getActivity());
                break;
            case PASS:
                // The password item is usable only when the stored lock type is PASSWORD, so with
                // PATTERN it is disabled.
                result = PrefUtils.getLockType(getActivity()).equals(LockTypeDialogFragment.LockType.PASSWORD);
        }
        return result;
    }

    @Override
    public void switchCheck(Fragment fragment) {
        switch (fragment.getTag()) {
            case FRAGMENT_LOCKER_SERVICE:
                // Each toggle reads the current stored value and writes its negation.
                // setServiceEnabled also starts or stops the detector service.
                PrefUtils.setServiceEnabled(getActivity(), !PrefUtils.isServiceEnabled(getActivity()));
                break;
            case AUTO_START:
                PrefUtils.setAutoStart(getActivity(), !PrefUtils.isAutoStart(getActivity()));
                break;
            case RELOCK_POLICY:
                PrefUtils.setRelockPolicy(getActivity(), !PrefUtils.isRelockPolicy(getActivity()));
                break;
        }
    }

    @Override
    public void onClick(Fragment fragment) {
        DialogFragment newFragment;
        // Dialogs opened from an item click are shown with the child fragment manager, so they
        // belong to this fragment.
        switch (fragment.getTag()) {
            case LOCK_TYPE:
                newFragment = new LockTypeDialogFragment();
                newFragment.show(getChildFragmentManager(), "fragment_lock_type");
                break;
            case PASS:
                newFragment = new PasswordDialogFragment();
                Bundle bundle = new Bundle();
                // "edit_pass_action" is sent when the user edits the password from this screen,
                // unlike "edit_no_check_action", which is sent after a lock type change.
                bundle.putString("EXTRA_ACTION", "edit_pass_action");
                newFragment.setArguments(bundle);
                newFragment.show(getChildFragmentManager(), PasswordDialogFragment.class.getSimpleName());
                break;
            case RELOCK_TIMEOUT:
                newFragment = new RelockTimeoutDialogFragment();
                newFragment.show(getChildFragmentManager(), "fragment_relock_timeout");
        }
    }

    @Override
    public void onLockTypeDialogChange(LockTypeDialogFragment.LockType type) {
        DialogFragment newFragment;
        Intent intent;
        Bundle bundle = new Bundle();
        switch (type) {
            case PASSWORD:
                newFragment = new PasswordDialogFragment();
                // After switching to PASSWORD, the password dialog is opened on the activity's
                // fragment manager rather than this fragment's child manager.
                bundle.putString("EXTRA_ACTION", "edit_no_check_action");
                newFragment.setArguments(bundle);
                newFragment.show(getActivity().getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
                break;
            case PATTERN:
                intent = new Intent(getActivity(), LockPatternActivity.class);
                intent.setAction(LockPatternActivity.ACTION_CREATE_PATTERN);
                // The intent is started through the activity, not the fragment, so the result for
                // REQ_CREATE_PATTERN arrives in the activity's onActivityResult.
                getActivity().startActivityForResult(intent, REQ_CREATE_PATTERN);
                break;
        }
    }
}
