// Stand-in for the Facebook SDK (sign-in service, not rebuilt): holds the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isLegacyTokenUpgradeSupported() {
        return true;
    }
}
