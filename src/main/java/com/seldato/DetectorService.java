/*
 * Polls the foreground task every 500 ms on the main thread. For each package on the stored lock
 * list that has no entry in the unlocked map, it starts a lock screen: the pattern activity in
 * compare mode or the passcode activity, depending on the stored lock type. A lock screen reports
 * success by broadcasting the passed action with the package name, and the receiver records that
 * package as unlocked with value 0. check uses lastPackage to notice when the front app changes.
 * Leaving an unlocked app either drops its entry or, with relock on, stamps the time it left, so a
 * return within the timeout stays unlocked. onCreate starts the loop and registers the receiver,
 * and onDestroy undoes both.
 */
package com.seldato;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.seldato.activity.LockPatternActivity;
import com.seldato.activity.LockScreenActivity;
import com.seldato.dialog.LockTypeDialogFragment.LockType;
import com.seldato.utils.PrefUtils;

import group.pals.android.lib.ui.lockpattern.util.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the app in front and puts the lock in front of the apps the user picked.
 */
public class DetectorService extends Service implements Runnable {

    /**
     * Poll period in milliseconds. run reposts itself with this delay, so a lock screen can appear
     * up to about half a second after a listed app comes to the front.
     */
    public static final long CHECK_INTERVAL = 500;

    /**
     * Bound to the main looper. The polling, check and the receiver's updates therefore all run on
     * one thread, and the map and lastPackage are never touched concurrently.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Unlocked packages, with the time each left the front (0 while it is in front). */
    private final Map<String, Long> unlocked = new HashMap<>();
    /**
     * Package that was on top at the previous poll. It is null until the first check, so the first
     * app seen is never treated as one just left.
     */
    private String lastPackage;

    /**
     * Registered without a handler, so onReceive runs on the main thread like the polling. A put
     * with 0 marks the package as unlocked and currently in front, which the relock logic in check
     * later reads.
     */
    private final BroadcastReceiver passedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unlocked.put(intent.getStringExtra(LockScreenActivity.EXTRA_PACKAGE_NAME), 0L);
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, DetectorService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, DetectorService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(LockScreenActivity.ACTION_APPLICATION_PASSED);
        // The receiver-export flag exists from API 33. Not exported means only broadcasts sent
        // from inside this app reach the receiver, which is why the success broadcasts are sent
        // with setPackage.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(passedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(passedReceiver, filter);
        }
        // Starts the polling loop at once. Each run posts the next one, so this single post keeps
        // the loop going.
        handler.post(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. Recreation goes
        // through onCreate, which restarts polling. The start intent carries nothing this service
        // reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callbacks stops the self-reposting loop. Without this, run would keep
        // posting and polling after the service is destroyed.
        handler.removeCallbacks(this);
        unregisterReceiver(passedReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound: binding returns no interface.
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front. An empty list or a missing top activity
        // skips the check for this round only.
        java.util.List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (!tasks.isEmpty() && tasks.get(0).topActivity != null) {
            check(tasks.get(0).topActivity);
        }
        // Reposted even when no task was found, so the loop ends only in onDestroy.
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    /**
     * Worked example with relock on and a 60000 ms timeout. The user unlocks app A, so A maps to
     * 0. A leaves the front at elapsedRealtime 10000, so A maps to 10000. If A returns at 40000,
     * 30000 < 60000, so A resets to 0 and no lock starts. If A returns at 75000 instead, 65000 >=
     * 60000, so A's entry is removed and the lock screen starts because A is listed.
     */
    private void check(ComponentName top) {
        String packageName = top.getPackageName();
        // The app's own lock screens in front open nothing and change nothing.
        if (top.getClassName().equals(LockScreenActivity.class.getName())
                || top.getClassName().equals(LockPatternActivity.class.getName())) {
            // Returning here before lastPackage is updated means that going from an app to its
            // lock screen and back does not count as leaving the app. The unlock just granted for
            // it is therefore kept.
            return;
        }
        // Uses the clock since boot, so stamps and timeouts are in milliseconds and are not
        // affected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Runs only when the front package differs from the previous poll. The app just left then
        // loses its plain unlock: with relock on its entry keeps the leave time, and otherwise the
        // entry is removed so the app locks as soon as it returns.
        if (!packageName.equals(lastPackage)) {
            if (lastPackage != null && unlocked.containsKey(lastPackage)) {
                if (PrefUtils.isRelockPolicy(this)) {
                    unlocked.put(lastPackage, now);
                } else {
                    unlocked.remove(lastPackage);
                }
            }
            lastPackage = packageName;
        }
        // null means locked, 0 means unlocked and in front, and any other value is the time the
        // app left. The first branch expires an old stamp; the second marks a returning or
        // still-present unlocked app as in front again.
        Long left = unlocked.get(packageName);
        if (left != null && left != 0 && now - left >= PrefUtils.getRelockTimeout(this)) {
            unlocked.remove(packageName);
        } else if (left != null) {
            unlocked.put(packageName, 0L);
        }
        // Only the receiver adds entries, so a listed app stays locked until the success broadcast
        // for its package arrives. Unlisted apps never trigger a lock, whatever their map state.
        if (PrefUtils.getApplicationList(this).contains(packageName) && !unlocked.containsKey(packageName)) {
            startActivity(lockIntent(packageName));
        }
    }

    /**
     * Builds the lock-screen intent for the stored lock type. Pattern mode opens the compare
     * screen with the stored pattern and a success callback; any other type opens the passcode
     * screen named with the blocked package.
     */
    private Intent lockIntent(String packageName) {
        Intent intent;
        if (PrefUtils.getLockType(this) == LockType.PATTERN) {
            // Restricted to this app's package, so the broadcast reaches the not-exported
            // passedReceiver and carries the package to mark unlocked.
            Intent passed = new Intent(LockScreenActivity.ACTION_APPLICATION_PASSED).setPackage(getPackageName())
                    .putExtra(LockScreenActivity.EXTRA_PACKAGE_NAME, packageName);
            // The pattern activity sends the OK PendingIntent on a correct drawing. That broadcast
            // is what turns a pattern unlock into an entry in the unlocked map.
            intent = new Intent(this, LockPatternActivity.class)
                    .setAction(LockPatternActivity.ACTION_COMPARE_PATTERN)
                    .putExtra(LockPatternActivity.EXTRA_PATTERN, Settings.Security.getPattern(this))
                    .putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_OK, PendingIntent.getBroadcast(this,
                            packageName.hashCode(), passed, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            intent = new Intent(this, LockScreenActivity.class)
                    .putExtra(LockScreenActivity.BlockedPackageName, packageName);
        }
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
