/*
 * Builds the fragment's application list off the UI thread. doInBackground queries every launcher
 * activity, marks each as included when its package is in the saved selection, flags it when its
 * package is the Play Store, Settings or this app, and then appends the package installer. Items
 * gather in pendingItems; onPostExecute, on the UI thread, sorts them, appends them to
 * fragment.Applications, dismisses the progress dialog and installs a new adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.seldato.R;
import com.seldato.fragment.ApplicationListFragment;
import com.seldato.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AppLoadTask extends AsyncTask<Integer, ApplicationListFragment.AppItem, Integer> {
    final ApplicationListFragment fragment;
    private final Activity context;
    private final PackageManager packageManager;
    /**
     * Written only in doInBackground and read in onPostExecute; AsyncTask runs these in that
     * order, so the list is complete before it is sorted.
     */
    private ArrayList<ApplicationListFragment.AppItem> pendingItems = new ArrayList<>();

    public AppLoadTask(ApplicationListFragment fragment, Activity context) {
        this.fragment = fragment;
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Sorting uses AppItem's natural order as defined by its compareTo.
        Collections.sort(pendingItems);

        // Assign array list processed inside doInBackground method
        this.fragment.Applications.addAll(pendingItems);

        // Hide progress dialog
        if (!context.isFinishing() && this.fragment.progressDialog != null)
            this.fragment.progressDialog.dismiss();

        // Update displayed app list
        this.fragment.adapter = new ApplicationListFragment.MyListAdapter(this.fragment,
                this.context, R.layout.application_list_item,
                this.fragment.Applications);
        this.fragment.appList.setAdapter(this.fragment.adapter);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> rinfos = packageManager.queryIntentActivities(mainIntent, 0);

        // Saved package names; a launcher entry counts as included when its package name appears
        // in this set.
        Set<String> selectedApps = PrefUtils.getApplicationList(this.context);

        int count = rinfos.size();
        ApplicationListFragment.AppItem si;
        for (int i = 0; i < count; i++) {
            ResolveInfo ri = rinfos.get(i);

            Drawable icon = ri.loadIcon(packageManager);

            boolean included = false;
            // Linear scan per activity; an app with several launcher activities gets one item per
            // activity, each with the same included flag.
            for (String packagename : selectedApps) {
                if (ri.activityInfo.packageName.equals(packagename)) {
                    included = true;
                    break;
                }
            }

            si = new ApplicationListFragment.AppItem(
                    this.fragment,
                    ri.activityInfo.loadLabel(packageManager).toString(),
                    ri.activityInfo.name,
                    ri.activityInfo.packageName,
                    icon,
                    included,
                    isExcludedPackage(ri.activityInfo.packageName));

            pendingItems.add(si);
        }

        try {
            // The package installer is added outside the launcher query, preselected and with both
            // flags true; if it is not installed the lookup throws and it is simply left out.
            String packagename = "com.android.packageinstaller";
            ApplicationInfo packageInstaller = packageManager.getApplicationInfo(packagename, 0);

            si = new ApplicationListFragment.AppItem(
                    this.fragment,
                    packageInstaller.loadLabel(packageManager).toString(),
                    packageInstaller.name,
                    packageInstaller.packageName,
                    packageInstaller.loadIcon(packageManager),
                    true,
                    true);

            pendingItems.add(si);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Checks if the package is the Play Store, the Settings app or this application
     *
     * @param packageName the application's package name
     * @return true if it is one of these packages, otherwise false
     */
    private boolean isExcludedPackage(String packageName) {
        // Example: for "com.android.settings" the second test fails, the && chain is false and the
        // conditional yields true; any package other than the three yields false.
        return !"com.android.vending".equals(packageName) && !"com.android.settings".equals(packageName) && !this.context.getPackageName().equals(packageName) ? false : true;
    }
}
