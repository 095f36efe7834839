// Stand-in for the lock-pattern library's settings (library not served here): values kept in the
// default SharedPreferences.
package group.pals.android.lib.ui.lockpattern.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static char[] chars(Context context, String key) {
        String value = prefs(context).getString(key, null);
        return value == null ? null : value.toCharArray();
    }

    public static class Display {
        public static final String MIN_WIRED_DOTS = "alp.display.min_wired_dots";
        public static final String MAX_RETRIES = "alp.display.max_retries";
        public static final String CAPTCHA_WIRED_DOTS = "alp.display.captcha_wired_dots";
        public static final String STEALTH_MODE = "alp.display.stealth_mode";

        /**
         * This stub returns the stored value unchecked, while the library's getter replaces an
         * out-of-range count with its default.
         */
        public static int getMinWiredDots(Context context) {
            return prefs(context).getInt(MIN_WIRED_DOTS, 4);
        }

        public static int getMaxRetries(Context context) {
            return prefs(context).getInt(MAX_RETRIES, 5);
        }

        public static int getCaptchaWiredDots(Context context) {
            return prefs(context).getInt(CAPTCHA_WIRED_DOTS, 4);
        }

        public static boolean isStealthMode(Context context) {
            return prefs(context).getBoolean(STEALTH_MODE, false);
        }
    }

    public static class Security {
        public static final String ENCRYPTER_CLASS = "alp.security.encrypter_class";
        public static final String PATTERN = "alp.security.pattern";

        public static char[] getEncrypterClass(Context context) {
            return chars(context, ENCRYPTER_CLASS);
        }

        public static char[] getPattern(Context context) {
            return chars(context, PATTERN);
        }

        public static void setPattern(Context context, char[] pattern) {
            prefs(context).edit().putString(PATTERN, pattern == null ? null : new String(pattern)).commit();
        }
    }
}
