/*
 * Filters the fragment's application list as the user types: each text change rebuilds
 * displayedApps from Applications and installs a new adapter over the result.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.seldato.R;
import com.seldato.fragment.ApplicationListFragment;

import java.util.ArrayList;
import java.util.Locale;

public class AppFilterTextWatcher implements TextWatcher
{
    final ApplicationListFragment fragment;

    public AppFilterTextWatcher(ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        this.fragment.displayedApps = new ArrayList<ApplicationListFragment.AppItem>();
        for (int i = 0; i < this.fragment.Applications.size(); i++)
        {
            ApplicationListFragment.AppItem appitem = this.fragment.Applications.get(i);
            // Case-insensitive prefix match using the default locale: typing "ca" keeps "Camera"
            // and "Calendar" but drops "Notes"; an empty string keeps every app.
            if (!appitem.Label.toLowerCase(Locale.getDefault()).startsWith(
                    s.toString().toLowerCase(Locale.getDefault())))
                continue;
            this.fragment.displayedApps.add(appitem);
        }
        // A fresh adapter replaces the old one instead of being notified, so fragment.adapter
        // follows the filtered list that the select handlers later refresh.
        this.fragment.adapter = new ApplicationListFragment.MyListAdapter(this.fragment,
                this.fragment.getActivity(), R.layout.application_list_item,
                this.fragment.displayedApps);
        this.fragment.appList.setAdapter(this.fragment.adapter);
    }
}
