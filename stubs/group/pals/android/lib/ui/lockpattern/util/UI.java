// Stand-in for the lock-pattern library's UI helper (library not served here).
package group.pals.android.lib.ui.lockpattern.util;

import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public class UI {
    /** On large screens the window is given a fixed width instead of filling the screen. */
    public static void adjustDialogSizeForLargeScreens(Window window) {
        int size = window.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (window.getContext().getResources().getDisplayMetrics().density * 480);
            window.setAttributes(params);
        }
    }
}
