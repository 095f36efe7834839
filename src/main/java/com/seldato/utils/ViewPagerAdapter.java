/*
 * A pager adapter that builds each page by instantiating the fragment class at that position
 * through its no-argument constructor. The state pager saves and drops page fragments as they
 * leave view.
 */
package com.seldato.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The page count is fixed at 2 and does not follow the size of fragmentClasses.
     */
    private final int pageCount = 2;
    private final List<Class<? extends Fragment>> fragmentClasses;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Class<? extends Fragment>> fragmentClasses) {
        super(fragmentManager);
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment instance = null;
        try {
            // Creates a new instance on every call; a reflection failure is swallowed and null is
            // returned.
            instance = fragmentClasses.get(position).newInstance();
        } catch (InstantiationException | IllegalAccessException ignored) {
        }
        return instance;
    }

    public int getPositionOfClass(Class<? extends Fragment> fragmentClass) {
        // Returns -1 when the class is not in the list.
        return fragmentClasses.indexOf(fragmentClass);
    }
}
