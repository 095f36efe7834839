/*
 * Hosts a ViewPager whose pages are built from fragment class names in a resource array, and
 * mirrors it with action bar tabs titled from another array. Tab i and page i share a position:
 * selecting a tab moves the pager, and swiping the pager selects the tab. Tab navigation mode is
 * switched on in onCreateView and undone in onDestroyView, so the activity's action bar returns to
 * standard mode once this view is gone.
 */
package com.seldato.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseActivity;
import com.seldato.R;
import com.seldato.utils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsFragment extends Fragment implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

    private static final String TAG = TabsFragment.class.getSimpleName();

    private ViewPager viewPager;
    /**
     * The list is static, so every instance shares it. It is cleared and refilled on each
     * onCreateView and handed to the adapter by reference.
     */
    private static List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private ActionBar actionBar;
    private TypedArray tabTitles;
    private TypedArray fragmentClassNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Locks the host activity to portrait orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        tabTitles = getResources().obtainTypedArray(R.array.tab_titles);
        fragmentClassNames = getResources().obtainTypedArray(R.array.fragment_class_names);

        // Page fragments are listed by class name in a resource array
        fragmentClasses.clear();
        try {
            for (int i = 0; i < fragmentClassNames.length(); i++) {
                // Uses Class.forName with an unchecked cast. A name that does not resolve aborts
                // view creation with a RuntimeException.
                Class<? extends Fragment> mClass = (Class<? extends Fragment>) Class.forName(fragmentClassNames.getString(i));
                fragmentClasses.add(mClass);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error", e);
            throw new RuntimeException(e);
        }

        viewPager = (ViewPager) view.findViewById(R.id.vp_pages);
        // The pager must be set up before the tabs are added. The first added tab becomes
        // selected, which calls onTabSelected and so viewPager.setCurrentItem(0).
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentClasses));
        viewPager.setOnPageChangeListener(this);

        for (int tabIndex = 0; tabIndex < tabTitles.length(); tabIndex++) {
            actionBar.addTab(actionBar.newTab().setText(tabTitles.getString(tabIndex)).setTabListener(this));
        }
        // Both arrays are recycled once read, so the fields must not be used after this point.
        tabTitles.recycle();
        fragmentClassNames.recycle();
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.tabs_title);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Without removing the tabs, the next onCreateView would add a second set beside the old
        // ones.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
