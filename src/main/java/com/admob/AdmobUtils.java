/*
 * Two static ad helpers that share no state. isAdmobEnabled reports whether an active network
 * connection exists, and setupAdview loads a new default ad request into the given view.
 */
package com.admob;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdmobUtils {

    /** Ads are shown only while the device has a network connection. */
    public static boolean isAdmobEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // case into false instead of an exception.
        return info != null && info.isConnected();
    }

    public static void setupAdview(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
