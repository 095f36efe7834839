/*
 * Builds the settings row for the lock type on top of SettingItemFragment. The factory puts the
 * same string in title and summary, and each refresh replaces the summary with the name of the
 * lock type stored in PrefUtils.
 */
package com.seldato.fragment;

import android.content.Context;
import android.os.Bundle;

import com.seldato.R;
import com.seldato.utils.PrefUtils;

public class LockTypeSettingItemFragment extends SettingItemFragment {

    private static final String TAG = LockTypeSettingItemFragment.class.getSimpleName();

    public static LockTypeSettingItemFragment newInstance(Context context){
        LockTypeSettingItemFragment settingItemFragment = new LockTypeSettingItemFragment();

        Bundle args = new Bundle();
        args.putString(SettingItemFragment.TITLE, context.getString(R.string.setting_lock_type));
        args.putString(SettingItemFragment.SUMMARY, context.getString(R.string.setting_lock_type));
        settingItemFragment.setArguments(args);

        return settingItemFragment;
    }

    @Override
    protected void reloadViews() {
        // The base refresh runs first, so the enabled state and click handling follow the callback
        // before the summary text changes.
        super.reloadViews();

        // The switch covers both LockType values, so after a refresh the summary always names the
        // stored type rather than the factory's placeholder text.
        switch (PrefUtils.getLockType(getActivity())){
            case PASSWORD:
                summarySetting.setText(getString(R.string.setting_password));
                break;
            case PATTERN:
                summarySetting.setText(getString(R.string.setting_pattern));
                break;
        }
    }
}
