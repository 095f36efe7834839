/*
 * Click handler that clears the Included flag on every application, persists the selection through
 * the fragment and refreshes the list.
 */
package unnamed;

import android.view.View;

import com.seldato.fragment.ApplicationListFragment;

public class DeselectAllClickListener implements View.OnClickListener {
    final ApplicationListFragment fragment;

    public DeselectAllClickListener(ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        for (ApplicationListFragment.AppItem appItem : this.fragment.Applications)
            appItem.Included = false;

        ApplicationListFragment.commitSelection(this.fragment);
        // The adapter is null until loading finishes; its rows hold the same item objects, so
        // notifying redraws the cleared boxes.
        if (this.fragment.adapter != null)
            this.fragment.adapter.notifyDataSetChanged();
    }
}
