/*
 * Static accessors over the app's default SharedPreferences, with one key per setting. Each getter
 * has a fixed default and each setter writes with a synchronous commit. Enabling or disabling the
 * service also starts or stops DetectorService. The password and the security answer are not
 * written in plain text; setSecret salts and hashes them with PBKDF2. The relock timeout is kept
 * as a position into a resource array of timeout values, and the lock type as an enum ordinal.
 */
package com.seldato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.seldato.DetectorService;
import com.seldato.R;
import com.seldato.dialog.LockTypeDialogFragment;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
    private static final String HASH_PREFIX = "pbkdf2:";

    public static boolean isFirst(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a fresh install counts as a first run until setIsFirst(false) is
        // called.
        return preferences.getBoolean(PREF_FIRST, true);
    }

    public static void setIsFirst(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_FIRST, value).commit();
    }

    public static Set<String> getApplicationList(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns a new empty set when nothing is stored. Android forbids modifying a set returned
        // by getStringSet, so callers should copy it before changing it.
        return preferences.getStringSet(PREF_APPLICATION_LIST, new HashSet<String>());
    }

    public static void setApplicationList(Context context, Set<String> applications) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putStringSet(PREF_APPLICATION_LIST, applications).commit();
    }

    public static boolean isServiceEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The service counts as enabled until it is explicitly turned off.
        return preferences.getBoolean(PREF_SERVICE_ENABLED, true);
    }

    public static void setServiceEnabled(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREF_SERVICE_ENABLED, value).commit();

        // commit is synchronous, so the flag is already written when DetectorService is started or
        // stopped.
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
        return isSecretCorrect(context, PREF_PASSWORD, value);
    }

    public static void setPassword(Context context, String value) {
        setSecret(context, PREF_PASSWORD, value);
    }

    public static String getQuestion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to a built-in question string until one is set.
        return preferences.getString(PREF_QUESTION, context.getString(R.string.what_is_your_best_friend));
    }

    public static void setQuestion(Context context, String value) {
        // An empty question is ignored, leaving the previous or default one in place; a null value
        // throws here.
        if (!value.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString(PREF_QUESTION, value).commit();
        }
    }

    public static boolean isAnswerCorrect(Context context, String value) {
        return isSecretCorrect(context, PREF_ANSWER, value);
    }

    public static void setAnswer(Context context, String value) {
        setSecret(context, PREF_ANSWER, value);
    }

    /**
     * The password and the answer are stored as "pbkdf2:salt:hash" (Base64). A value stored in
     * plain text before that still matches, and is stored hashed once it has matched.
     */
    private static boolean isSecretCorrect(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stored = preferences.getString(key, "");
        // Values without the prefix take the plain-text path. An empty stored value is never
        // rehashed, and it matches only an empty input.
        if (!stored.startsWith(HASH_PREFIX)) {
            if (!stored.isEmpty() && stored.equals(value)) {
                setSecret(context, key, value);
            }
            return stored.equals(value);
        }
        // Splitting "pbkdf2:salt:hash" on ':' puts the salt at index 1. Base64 output contains no
        // ':', so the split is unambiguous.
        byte[] salt = Base64.decode(stored.split(":")[1], Base64.NO_WRAP);
        // Hashing the input with the stored salt rebuilds the entire stored string when the input
        // is right, so the full strings are compared byte for byte with MessageDigest.isEqual.
        return MessageDigest.isEqual(stored.getBytes(), hash(value, salt).getBytes());
    }

    private static void setSecret(Context context, String key, String value) {
        // A fresh 16-byte salt is drawn on every write, so storing the same password twice gives
        // different strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(key, hash(value, salt)).commit();
    }

    private static String hash(String value, byte[] salt) {
        try {
            // Runs 10,000 PBKDF2-HMAC-SHA1 iterations for 256 bits. The 16 salt bytes encode to 24
            // Base64 characters and the 32 hash bytes to 44, so a stored value is 7 + 24 + 1 + 44
            // = 76 characters long.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(value.toCharArray(), salt, 10000, 256)).getEncoded();
            return HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no checked
            // handling.
            throw new IllegalStateException(e);
        }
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
        // The values are read from the resource array on every call, and the array is recycled
        // before returning.
        TypedArray relockTimeoutValues = context.getResources().obtainTypedArray(R.array.relock_timeout_values);
        int[] timeouts = new int[relockTimeoutValues.length()];
        for (int i = 0; i< relockTimeoutValues.length() ; i++) {
            timeouts[i] = relockTimeoutValues.getInt(i, 0);
        }
        relockTimeoutValues.recycle();
        // The stored position indexes the values; the default 0 picks the first entry. A position
        // beyond the array length throws ArrayIndexOutOfBoundsException.
        return timeouts[getRelockTimeoutPosition(context)];
    }

    public static int getRelockTimeoutPosition(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This is a position in relock_timeout_values, not a duration; getRelockTimeout turns it
        // into the value.
        return preferences.getInt(PREF_RELOCK_TIMEOUT, 0);
    }

    public static void setRelockTimeout(Context context, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(PREF_RELOCK_TIMEOUT, value).commit();
    }

    public static LockTypeDialogFragment.LockType getLockType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The lock type is stored as an ordinal, so reordering the LockType constants changes what
        // saved values mean. The default is PASSWORD.
        return LockTypeDialogFragment.LockType.values()[preferences.getInt(LOCK_TYPE, LockTypeDialogFragment.LockType.PASSWORD.ordinal())];
    }

    public static void setLockType(Context context, LockTypeDialogFragment.LockType type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(LOCK_TYPE, type.ordinal()).commit();
    }
}
