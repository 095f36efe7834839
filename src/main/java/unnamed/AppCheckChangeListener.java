/*
 * Updates one row's Included flag when its checkbox toggles, writes the item back at its position
 * in the adapter's list and persists the selection through the fragment.
 */
package unnamed;

import android.widget.CompoundButton;

import com.seldato.fragment.ApplicationListFragment;

public class AppCheckChangeListener implements
        CompoundButton.OnCheckedChangeListener {
    final ApplicationListFragment.MyListAdapter adapter;
    final ApplicationListFragment.AppItem item;
    final int position;

    public AppCheckChangeListener(ApplicationListFragment.MyListAdapter adapter, ApplicationListFragment.AppItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.item.Included = isChecked;
        // position must still index this item in adapter.items; set throws if it is out of range.
        this.adapter.items.set(this.position, this.item);
        ApplicationListFragment.commitSelection(this.adapter.owner);
    }
}
