package com.seldato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.seldato.DetectorService;
import com.seldato.R;
import com.seldato.dialog.LockTypeDialogFragment;

import java.util.HashSet;
import java.util.Set;

public class PrefUtils {

    public static final String PREF_FIRST = "is_first";
    public static final String PREF_SERVICE_ENABLED = "service_enabled";
    public static final String PREF_AUTO_START = "start_service_after_boot";
    public static final String PREF_RELOCK_POLICY = "relock_policy";
    public static final String PREF_APPLICATION_LIST = "application_list";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_QUESTION = "question";
    public static final String PREF_ANSWER = "answer";
    public static final String PREF_RELOCK_TIMEOUT = "relock_timeout";
    public static final String LOCK_TYPE = "lock_type";

    private static final String TAG = PrefUtils.class.getSimpleName();

    public static boolean isFirst(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREF_FIRST, true);
    }

    public static void setIsFirst(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_FIRST, value).commit();
    }

    public static Set<String> getApplicationList(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getStringSet(PREF_APPLICATION_LIST, new HashSet<String>());
    }

    public static void setApplicationList(Context context, Set<String> applications) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putStringSet(PREF_APPLICATION_LIST, applications).commit();
    }

    public static boolean isServiceEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREF_SERVICE_ENABLED, true);
    }

    public static void setServiceEnabled(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_SERVICE_ENABLED, value).commit();

        if (value) {
            DetectorService.startService(context);
        } else {
            DetectorService.stopService(context);
        }
    }

    public static boolean isAutoStart(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREF_AUTO_START, false);
    }

    public static void setAutoStart(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_AUTO_START, value).commit();
    }

    public static boolean isPasswordCorrect(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(PREF_PASSWORD, "").equals(value);
    }

    public static void setPassword(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(PREF_PASSWORD, value).commit();
    }

    public static String getQuestion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(PREF_QUESTION, context.getString(R.string.what_is_your_best_friend));
    }

    public static void setQuestion(Context context, String value) {
        if (!value.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString(PREF_QUESTION, value).commit();
        }
    }

    public static boolean isAnswerCorrect(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(PREF_ANSWER, "").equals(value);
    }

    public static void setAnswer(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(PREF_ANSWER, value).commit();
    }

    public static boolean isRelockPolicy(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PREF_RELOCK_POLICY, false);
    }

    public static void setRelockPolicy(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_RELOCK_POLICY, value).commit();
    }

    public static int getRelockTimeout(Context context) {
        TypedArray relockTimeoutValues = context.getResources().obtainTypedArray(R.array.relock_timeout_values);
        int[] tp = new int[relockTimeoutValues.length()];
        for (int i = 0; i< relockTimeoutValues.length() ; i++) {
            tp[i] = relockTimeoutValues.getInt(i, 0);
        }
        relockTimeoutValues.recycle();
        return tp[getRelockTimeoutPosition(context)];
    }

    public static int getRelockTimeoutPosition(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(PREF_RELOCK_TIMEOUT, 0);
    }

    public static void setRelockTimeout(Context context, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(PREF_RELOCK_TIMEOUT, value).commit();
    }

    public static LockTypeDialogFragment.LockType getLockType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return LockTypeDialogFragment.LockType.values()[preferences.getInt(LOCK_TYPE, LockTypeDialogFragment.LockType.PASSWORD.ordinal())];
    }

    public static void setLockType(Context context, LockTypeDialogFragment.LockType type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(LOCK_TYPE, type.ordinal()).commit();
    }
}
