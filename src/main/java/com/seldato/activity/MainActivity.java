/*
 * Main screen of the app. On first run it shows a password dialog, unless one is already attached.
 * Each time it resumes, it finishes if checkPermissions reports missing permissions and shows a
 * banner ad when ads are enabled. A successful result for request code 1 stores the returned lock
 * pattern and switches the lock type to pattern, and a denied permission request with code 1
 * closes the screen.
 */
package com.seldato.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.admob.AdmobUtils;
import com.base.BaseActivity;
import com.seldato.R;
import com.seldato.dialog.LockTypeDialogFragment.LockType;
import com.seldato.dialog.PasswordDialogFragment;
import com.seldato.utils.PrefUtils;
import com.google.android.gms.ads.AdView;

import group.pals.android.lib.ui.lockpattern.util.Settings;

import org.apache.commons.lang3.ArrayUtils;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        
        // The tag lookup keeps a recreated activity, whose fragment manager restores the dialog,
        // from showing a second copy.
        if (PrefUtils.isFirst(this) && getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.class.getSimpleName()) == null) {
            PasswordDialogFragment passwordDialog = new PasswordDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_ACTION", "edit_pass_action");
            passwordDialog.setArguments(bundle);
            passwordDialog.show(getSupportFragmentManager(), PasswordDialogFragment.class.getSimpleName());
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so permissions revoked while paused close the screen the
        // next time it returns.
        if (!checkPermissions(new String[]{Manifest.permission.GET_TASKS, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE})) {
            finish();
        }
        if (AdmobUtils.isAdmobEnabled(MainActivity.this)){
            AdmobUtils.setupAdview(this, (AdView) findViewById(R.id.adView));
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The char[] pattern comes under LockPatternActivity.EXTRA_PATTERN and is
                    // saved before the lock type is switched to PATTERN.
                    Settings.Security.setPattern(this, data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
                    PrefUtils.setLockType(this, LockType.PATTERN);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, which the platform returns when the request is
                // interrupted, or any denied permission closes the activity.
                if (grantResults.length <= 0|| ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                    finish();
                }
                break;
        }
    }

}
