/*
 * Starts the main activity and then finishes itself at once, with no layout and no delay, so the
 * splash does not stay on the back stack.
 */
package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldato.activity.MainActivity;

public class BaseSplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
