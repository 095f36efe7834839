package com.seldato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldato.utils.PrefUtils;

/**
 * Starts the lock service after boot when both start-after-boot and the service are on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && PrefUtils.isAutoStart(context) && PrefUtils.isServiceEnabled(context)) {
            DetectorService.startService(context);
        }
    }
}
