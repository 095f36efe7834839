/*
 * Shows a four-digit numeric keypad for a blocked package. When the typed code matches the stored
 * password, it sends a broadcast inside this app naming that package and then closes. Digit taps
 * accumulate in password, and the fourth digit triggers the check, which either accepts the code
 * or clears it with a toast. The forgot-passcode link is shown only when the blocked package is
 * this app itself. Back goes to the home screen and finishes without sending the broadcast.
 */
package com.seldato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.seldato.R;
import com.seldato.utils.PrefUtils;

import unnamed.RememberPasswordClickListener;
import unnamed.ClearPasswordClickListener;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action and extra of the pass broadcast; the extra carries the blocked package name taken
     * from the launch intent.
     */
    public static final String ACTION_APPLICATION_PASSED = "com.seldato.applicationpassedtest";
    public static final String EXTRA_PACKAGE_NAME = "com.seldato.extra.package.name";
    /**
     * BlockedPackageName is the launch-intent key for the locked package; it is read in onCreate
     * and echoed in the pass broadcast.
     */
    public static final String BlockedActivityName = "locked activity name";
    public static final String BlockedPackageName = "locked package name";

    public TextView passwordView;
    ImageView zeroButton;
    ImageView oneButton;
    ImageView twoButton;
    ImageView threeButton;
    ImageView fourButton;
    ImageView fiveButton;
    ImageView sixButton;
    ImageView sevenButton;
    ImageView eightButton;
    ImageView nineButton;

    TextView clearView;

    TextView forgotView;
    public int createCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passcode_main);
        createCount++;
        forgotView = (TextView) findViewById(R.id.forgot_passcode);
        clearView = (TextView) findViewById(R.id.clear_passcode);
        // The forgot-passcode link is visible only when the locked package is this app itself.
        if (getIntent().getStringExtra(BlockedPackageName).equals(getPackageName())) {
            forgotView.setVisibility(View.VISIBLE);
        } else {
            forgotView.setVisibility(View.GONE);
        }

        passwordView = (TextView) findViewById(R.id.entered_passcode);

        oneButton = (ImageView) findViewById(R.id.btn_1);
        twoButton = (ImageView) findViewById(R.id.btn_2);
        threeButton = (ImageView) findViewById(R.id.btn_3);
        fourButton = (ImageView) findViewById(R.id.btn_4);
        fiveButton = (ImageView) findViewById(R.id.btn_5);
        sixButton = (ImageView) findViewById(R.id.btn_6);
        sevenButton = (ImageView) findViewById(R.id.btn_7);
        eightButton = (ImageView) findViewById(R.id.btn_8);
        nineButton = (ImageView) findViewById(R.id.btn_9);
        zeroButton = (ImageView) findViewById(R.id.btn_0);

        // One listener, this activity, serves all ten digit buttons; onClick maps each button id
        // to its digit.
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);

        forgotView.setOnClickListener(new RememberPasswordClickListener(this));
        clearView.setOnClickListener(new ClearPasswordClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_0:
                onNumberClick(0);
                break;
            case R.id.btn_1:
                onNumberClick(1);
                break;
            case R.id.btn_2:
                onNumberClick(2);
                break;
            case R.id.btn_3:
                onNumberClick(3);
                break;
            case R.id.btn_4:
                onNumberClick(4);
                break;
            case R.id.btn_5:
                onNumberClick(5);
                break;
            case R.id.btn_6:
                onNumberClick(6);
                break;
            case R.id.btn_7:
                onNumberClick(7);
                break;
            case R.id.btn_8:
                onNumberClick(8);
                break;
            case R.id.btn_9:
                onNumberClick(9);
                break;
        }

    }

    /**
     * Digits typed so far, held as a string; it is reset to empty after a wrong code.
     */
    public String password = "";

    public void onNumberClick(int i) {

        // Example: tapping 1, 2, 3, 4 builds "1234", and the fourth digit triggers the check; a
        // match broadcasts and finishes, while a mismatch clears the field and shows a toast.
        password += i;
        passwordView.setText(password);
        if (password.length() == 4) {
            if (PrefUtils.isPasswordCorrect(this, password)) {
                sendPassedBroadcast();
            } else {
                password = "";
                passwordView.setText(password);
                Toast.makeText(getApplicationContext(), getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendPassedBroadcast() {
        // setPackage restricts delivery to receivers inside this app.
        Intent i = new Intent().setAction(ACTION_APPLICATION_PASSED).setPackage(getPackageName()).putExtra(EXTRA_PACKAGE_NAME, getIntent().getStringExtra(BlockedPackageName));
        sendBroadcast(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back launches the home screen with FLAG_ACTIVITY_CLEAR_TOP and finishes without sending
        // the pass broadcast.
        final Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
