/*
 * Splash screen that, after the base setup, starts DetectorService only when the service is
 * enabled in preferences.
 */
package com.seldato.activity;

import android.os.Bundle;

import com.base.BaseSplashActivity;
import com.seldato.DetectorService;
import com.seldato.utils.PrefUtils;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefUtils.isServiceEnabled(this)) {
            DetectorService.startService(this);
        }
    }
}
