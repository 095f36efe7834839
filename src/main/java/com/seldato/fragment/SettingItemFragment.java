/*
 * Renders one tappable settings row with a title and summary from its arguments, handing clicks
 * and enable decisions to a callback in the parent fragment, or in the host activity if there is
 * none. Arguments must be set before attach, as newInstance does, because onAttach reads them.
 * reloadViews is the refresh hook subclasses extend. It runs when the view is created, on resume,
 * and on any change to the default shared preferences while resumed.
 */
package com.seldato.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.R;

public class SettingItemFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private static final String TAG = SettingItemFragment.class.getSimpleName();

    protected static final String TITLE = "title";
    protected static final String SUMMARY = "summary";

    protected View rootView;
    protected TextView titleSetting;
    protected TextView summarySetting;
    protected ImageView imageSetting;

    protected String title;
    protected String summary;

    private SharedPreferences preferences;

    public interface OnSettingClickListener{
        boolean isEnabled(Fragment fragment);
        void onClick(Fragment fragment);
    }

    /**
     * This is set in onAttach and used by onClick and reloadViews. A host lacking the interface
     * fails at attach with a ClassCastException, not on first use.
     */
    protected OnSettingClickListener listener;

    public static SettingItemFragment newInstance(String title, String summary){
        SettingItemFragment settingItemFragment = new SettingItemFragment();

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(SUMMARY, summary);
        settingItemFragment.setArguments(args);

        return settingItemFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        title = getArguments().getString(TITLE);
        summary = getArguments().getString(SUMMARY);

        final Fragment parentFragment = getParentFragment();

        try {
            if(parentFragment != null){
                listener = (OnSettingClickListener) parentFragment;
            }
            else{
                listener = (OnSettingClickListener) activity;
            }
        } catch (ClassCastException e) {
            Log.w(TAG, e);
            throw new ClassCastException(activity.toString() + " or this parent Fragment must implement OnSettingClickListener");
        }

        // Only the default shared preferences are watched, so changes to other preference files do
        // not trigger a refresh.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.item_setting, container, false);

        titleSetting = (TextView) rootView.findViewById(R.id.item_setting_title);
        summarySetting = (TextView) rootView.findViewById(R.id.item_setting_summary);
        imageSetting = (ImageView) rootView.findViewById(R.id.item_setting_image);

        titleSetting.setText(title);
        summarySetting.setText(summary);

        // The click listener is set here unconditionally, and reloadViews right after removes it
        // if the callback reports the setting disabled.
        rootView.setOnClickListener(this);

        reloadViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadViews();
        // Registration on resume and removal on pause mean refreshes happen only while the
        // fragment is active, and the preferences stop calling a paused fragment.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(this);
    }

    protected void reloadViews(){
        // A disabled setting greys both texts and drops the row click handler, so taps do nothing
        // until a later refresh enables it again.
        boolean settingEnabled = listener.isEnabled(this);
        titleSetting.setEnabled(settingEnabled);
        summarySetting.setEnabled(settingEnabled);
        if(settingEnabled){
            rootView.setOnClickListener(this);
        }
        else{
            rootView.setOnClickListener(null);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        reloadViews();
    }
}
