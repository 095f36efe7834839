/*
 * A setting item with an on/off state that it never stores itself. Each click asks the listener
 * (the parent fragment if nested, else the activity) to flip the value. It then redraws from
 * listener.isChecked, showing the on summary or the off summary with a matching toggle icon.
 */
package com.seldato.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.seldato.R;

public class SwitchSettingItemFragment extends SettingItemFragment {

    private static final String TAG = SwitchSettingItemFragment.class.getSimpleName();
    private SwitchListener listener;
    private String summaryOff;

    /**
     * The on text goes under the same "summary" key a plain item uses, and the off text under its
     * own "summary_off" key.
     */
    public static SwitchSettingItemFragment newInstance(String title, String summaryOn, String summaryOff) {
        SwitchSettingItemFragment preferenceFragment = new SwitchSettingItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", summaryOn);
        bundle.putString("summary_off", summaryOff);
        preferenceFragment.setArguments(bundle);
        return preferenceFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        summaryOff = getArguments().getString("summary_off");
        Fragment parent = getParentFragment();
        // The listener is resolved before super.onAttach runs. A host that does not implement
        // SwitchListener fails here with a ClassCastException naming the activity.
        try {
            if (parent != null) {
                listener = (SwitchListener) parent;
            } else {
                listener = (SwitchListener) activity;
            }
        } catch (ClassCastException e) {
            Log.w(TAG, e);
            throw new ClassCastException(activity.toString() + " or this parent Fragment must implement SwitchListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        listener.switchCheck(this);
        reloadViews();
    }

    @Override
    protected void reloadViews() {
        // The base redraw runs first, then the summary text and icon are overwritten according to
        // the checked state.
        super.reloadViews();
        if (listener.isChecked(SwitchSettingItemFragment.this)) {
            summarySetting.setText(summary);
            imageSetting.setImageResource(R.drawable.ic_toggle_on);
        } else {
            summarySetting.setText(summaryOff);
            imageSetting.setImageResource(R.drawable.ic_toggle_off);
        }
    }

    public interface SwitchListener {
        public boolean isChecked(Fragment fragment);
        public void switchCheck(Fragment fragment);
    }
}
