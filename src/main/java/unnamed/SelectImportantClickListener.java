/*
 * Click handler that makes the selection match each application's Important flag, saving it
 * through the fragment and refreshing the list.
 */
package unnamed;

import android.view.View;

import com.seldato.fragment.ApplicationListFragment;

public class SelectImportantClickListener implements View.OnClickListener {
    final ApplicationListFragment fragment;

    public SelectImportantClickListener(ApplicationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        for (ApplicationListFragment.AppItem appItem : this.fragment.Applications)
            appItem.Included = appItem.Important;

        ApplicationListFragment.commitSelection(this.fragment);
        if (this.fragment.adapter != null)
            this.fragment.adapter.notifyDataSetChanged();
    }
}
