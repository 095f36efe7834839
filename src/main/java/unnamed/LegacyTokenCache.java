/*
 * Reads and clears a token record held in a private SharedPreferences file. load copies the token,
 * application id, user id and expiration into a Bundle. clear empties the whole file.
 * hasTokenInformation accepts a Bundle only when the token is non-empty and the expiration is
 * non-zero.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The token cache of older versions, kept in a SharedPreferences file of its own.
 */
class LegacyTokenCache {
    static final String SHARED_PREFERENCES_NAME = "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY";
    static final String TOKEN_KEY = "com.facebook.TokenCachingStrategy.Token";
    static final String APPLICATION_ID_KEY = "com.facebook.TokenCachingStrategy.ApplicationId";
    static final String USER_ID_KEY = "com.facebook.TokenCachingStrategy.UserId";
    static final String EXPIRATION_DATE_KEY = "com.facebook.TokenCachingStrategy.ExpirationDate";

    private final SharedPreferences cache;

    LegacyTokenCache(Context context) {
        cache = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    Bundle load() {
        // Only the token key decides whether a record exists. The other keys may be absent and
        // then come back as null, or 0 for the expiration.
        if (!cache.contains(TOKEN_KEY)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TOKEN_KEY, cache.getString(TOKEN_KEY, null));
        bundle.putString(APPLICATION_ID_KEY, cache.getString(APPLICATION_ID_KEY, null));
        bundle.putString(USER_ID_KEY, cache.getString(USER_ID_KEY, null));
        // A missing expiration reads as 0, which hasTokenInformation treats as no usable token.
        bundle.putLong(EXPIRATION_DATE_KEY, cache.getLong(EXPIRATION_DATE_KEY, 0));
        return bundle;
    }

    void clear() {
        // apply clears the in-memory values at once and writes the file in the background, without
        // reporting a failure.
        cache.edit().clear().apply();
    }

    static boolean hasTokenInformation(Bundle bundle) {
        String token = bundle.getString(TOKEN_KEY);
        // Example: a Bundle with token "x" and expiration 0 gives false; the same token with any
        // non-zero expiration gives true.
        return token != null && token.length() > 0 && bundle.getLong(EXPIRATION_DATE_KEY, 0) != 0;
    }
}
