/*
 * Activity base class with two helpers. checkPermissions gathers every runtime permission not yet
 * granted and asks for all of them in one request, returning true only when none were missing.
 * confirmExit shows a yes/no dialog that finishes the activity on yes and does nothing on no.
 */
package com.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.seldato.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * True when every permission is granted; otherwise asks for the missing ones with request
     * code 1.
     */
    public boolean checkPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The user's answer arrives later through the activity's permission-result callback with
        // request code 1. False therefore means the caller has to wait for that callback rather
        // than go on; it does not mean the user refused.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        return false;
    }

    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_exit)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
