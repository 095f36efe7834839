/*
 * Lists installed applications with check boxes so the user can pick which ones go into the stored
 * application set. onCreateView wires the search box, the three buttons and a progress dialog,
 * then starts a background load that receives this fragment. The load, filter and button handlers
 * reach the public fields directly: adapter, displayedApps, Applications, progressDialog and
 * appList. saveSelection, reached through commitSelection, writes the package names of every
 * included item in Applications.
 */
package com.seldato.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldato.R;
import com.seldato.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppCheckChangeListener;
import unnamed.AppFilterTextWatcher;
import unnamed.AppLoadTask;
import unnamed.AppViewHolder;
import unnamed.DeselectAllClickListener;
import unnamed.SelectAllClickListener;
import unnamed.SelectImportantClickListener;

public class ApplicationListFragment extends Fragment{

    /**
     * Each instance is one application row. Included mirrors the check box, and Important shows
     * the secondary icon and sorts the item ahead of the others.
     */
    public static class AppItem implements Comparable<AppItem> {
        public String Label;
        public String Name;
        public String PackageName;
        public Boolean Included;
        public Boolean Important;

        public String getName() { return Name;}
        public void setName(String name) { Name = name; }

        public Drawable Icon;

        final ApplicationListFragment owner;

        /**
         * The default assignments are all overwritten by the parameters right after, so the fields
         * end up holding exactly what was passed, including any null label or icon.
         */
        public AppItem(ApplicationListFragment owner, String label, String name, String packageName, Drawable icon, boolean included, boolean important) {
            this.owner = owner;
            this.Label = "";
            this.Name = "";
            this.PackageName = "";
            this.Included = false;
            this.Important = false;
            this.Label = label;
            this.Name = name;
            this.Icon = icon;
            this.PackageName = packageName;
            this.Included = included;
            this.Important = important;
        }

        /**
         * Important items sort before the rest, then items sort by label in case-sensitive String
         * order. For example, an important "Zoo" precedes a plain "Alarm", and between two plain
         * items "Alarm" precedes "alarm".
         */
        @Override
        public int compareTo(AppItem other) {
            if (this.Important && !other.Important)
                return -1;
            else if (!this.Important && other.Important)
                return 1;
            else
                return this.Label.compareTo(other.Label);
        }
    }

    /**
     * Both the count and the rows come from the items reference, the same list handed to the
     * ArrayAdapter constructor.
     */
    public static class MyListAdapter extends ArrayAdapter<AppItem> {

        public final ApplicationListFragment owner;
        Activity activity;
        int layoutResId;
        public ArrayList<ApplicationListFragment.AppItem> items;


        /**
         * The raw ArrayList parameter is stored as the typed items field, so callers must pass
         * only AppItem elements, or getView fails with a ClassCastException.
         */
        public MyListAdapter(ApplicationListFragment owner, Activity activity, int layoutResId, ArrayList data) {
            super(activity, layoutResId, data);
            this.owner = owner;
            this.activity = activity;
            this.layoutResId = layoutResId;
            this.items = data;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Rows are reused. A new row looks up its views once and keeps them in an AppViewHolder
         * tag, and a recycled row takes that holder back from the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            AppViewHolder holder;
            if(row == null)
            {
                holder = new AppViewHolder();
                LayoutInflater inflater = activity.getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                assert row != null;
                holder.label = (TextView) row.findViewById(R.id.application_list_item_text);
                holder.icon = (ImageView) row.findViewById(R.id.application_list_item_icon);
                holder.checkBox = (CheckBox) row.findViewById(R.id.application_list_item_selected);
                holder.secondaryIcon = (ImageView) row.findViewById(R.id.application_list_item_icon_secondary);
                row.setTag(holder);
            }
            else
            {
                holder = (AppViewHolder) row.getTag();
                holder.checkBox.setOnCheckedChangeListener(null);   // this is necessary for the recycled row.
            }

            final AppItem appItem = items.get(position);
            holder.label.setText(appItem.Label);
            if(appItem.Icon !=null)
                holder.icon.setImageDrawable(appItem.Icon);
            if(appItem.Important)
                holder.secondaryIcon.setVisibility(View.VISIBLE);
            else
                holder.secondaryIcon.setVisibility(View.INVISIBLE);
            // The checked state is set while no listener is attached, so it cannot fire the
            // previous item's listener and flip that item's Included value.
            holder.checkBox.setChecked(appItem.Included);
            // A fresh listener on each bind ties the box to this row's item and position.
            holder.checkBox.setOnCheckedChangeListener(new AppCheckChangeListener(this, appItem, position));

            return row;
        }
    }

    /**
     * This static entry point lets handlers outside the class trigger the private saveSelection.
     */
    public static void commitSelection(ApplicationListFragment owner)
    {
        owner.saveSelection();
    }

    public MyListAdapter adapter;
    public ArrayList<AppItem> displayedApps;
    /**
     * Every loaded item lives here. The field is final, so all handlers share one instance.
     */
    public final ArrayList<AppItem> Applications = new ArrayList<>();
    public ProgressDialog progressDialog;
    public ListView appList;

    Button selectAllButton;
    Button clearButton;
    Button confirmButton;

    EditText searchBox;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_application_list, container, false);

        appList = (ListView) rootView.findViewById(R.id.application_list_lv);
        confirmButton = (Button)rootView.findViewById(R.id.application_list_confirm_button);
        clearButton = (Button)rootView.findViewById(R.id.application_list_clear_button);
        selectAllButton= (Button)rootView.findViewById(R.id.application_list_select_all_button);
        searchBox = (EditText)rootView.findViewById(R.id.application_list_text_filter);

        searchBox.addTextChangedListener(new AppFilterTextWatcher(this));
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        clearButton.setOnClickListener(new DeselectAllClickListener(this));
        confirmButton.setOnClickListener(new SelectImportantClickListener(this));

        // The progress dialog is shown before the load starts and kept in a public field, so the
        // load task, which receives this fragment, can reach it.
        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.type_apps), getString(R.string.please_wait_text));

        new AppLoadTask(this, getActivity()).execute();

        return rootView;
    }

    private void saveSelection() {
        // A set drops duplicate package names. The loop runs over Applications rather than
        // displayedApps, so included items absent from displayedApps are saved as well.
        Set<String> set = new HashSet<>();

        for(AppItem item : Applications){
            if(item.Included){
                set.add(item.PackageName);
            }
        }

        PrefUtils.setApplicationList(getActivity(), set);
    }

}
