/*
 * Persists a single access token as a JSON string under one key in a private shared-preferences
 * file. When that key is absent and legacy upgrade is enabled, it migrates a token from the legacy
 * cache instead. loadAccessToken prefers the JSON copy; only without it does it read the legacy
 * cache, re-save any token found as JSON and clear the legacy cache, so migration happens once.
 * The legacy cache is created lazily through the factory and shared by loading and clearing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.Validate;

import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenStore {
    static final String SHARED_PREFERENCES_NAME = "com.facebook.AccessTokenManager.SharedPreferences";
    static final String CACHED_ACCESS_TOKEN_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";
    private LegacyTokenCache legacyCache;
    private final SharedPreferences preferences;
    private final LegacyCacheFactory legacyCacheFactory;

    /**
     * Constructor taking the preferences and factory directly; the public no-argument constructor
     * delegates here using the SDK application context's preferences.
     */
    AccessTokenStore(SharedPreferences preferences, LegacyCacheFactory legacyCacheFactory) {
        this.preferences = preferences;
        this.legacyCacheFactory = legacyCacheFactory;
    }

    public AccessTokenStore() {
        this(FacebookSdk.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE), new LegacyCacheFactory());
    }

    public AccessToken loadAccessToken() {
        AccessToken accessToken = null;

        if (hasCachedAccessToken()) {
            // Load the cached token; otherwise try to migrate a legacy one.
            accessToken = readCachedAccessToken();
        } else if (canUpgradeLegacyToken()) {
            accessToken = readLegacyAccessToken();
            if (accessToken != null) {
                // Re-save as JSON first and only then clear the legacy copy, so later loads take
                // the hasCachedAccessToken branch and the migration does not repeat.
                saveAccessToken(accessToken);
                getLegacyCache().clear();
            }
        }

        return accessToken;
    }

    public void saveAccessToken(AccessToken accessToken) {
        Validate.notNull(accessToken, "accessToken");

        try {
            JSONObject jsonObject = accessToken.toJSONObject();
            // apply() writes asynchronously; a JSONException while serializing is swallowed,
            // leaving any earlier stored value in place.
            preferences.edit().putString(CACHED_ACCESS_TOKEN_KEY, jsonObject.toString()).apply();
        } catch (JSONException e) {

        }
    }

    public void clearAccessToken() {
        preferences.edit().remove(CACHED_ACCESS_TOKEN_KEY).apply();
        // The legacy cache is only reached when upgrade is supported, so clearing does not create
        // it otherwise.
        if (canUpgradeLegacyToken()) {
            getLegacyCache().clear();
        }
    }

    private boolean hasCachedAccessToken() {
        return preferences.contains(CACHED_ACCESS_TOKEN_KEY);
    }


    private AccessToken readCachedAccessToken() {
        AccessToken accessToken = null;

        // Yields null when the key is missing or the JSON cannot be parsed into a token; an
        // unparsable value stays stored, so hasCachedAccessToken remains true and migration is
        // skipped.
        String jsonString = preferences.getString(CACHED_ACCESS_TOKEN_KEY, null);
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                accessToken = AccessToken.createFromJSONObject(jsonObject);
            } catch (JSONException e) {
                // Unable to deserialize.
            }
        }

        return accessToken;
    }

    private boolean canUpgradeLegacyToken() {
        return FacebookSdk.isLegacyTokenUpgradeSupported();
    }


    private AccessToken readLegacyAccessToken() {
        AccessToken accessToken = null;

        Bundle bundle = getLegacyCache().load();
        // A bundle without token information gives null, so loadAccessToken neither saves nor
        // clears anything.
        if (bundle != null && LegacyTokenCache.hasTokenInformation(bundle)) {
            accessToken = AccessToken.createFromLegacyCache(bundle);
        }

        return accessToken;
    }

    private LegacyTokenCache getLegacyCache() {
        // Double-checked creation: the first check skips locking once the cache exists, and the
        // second check under the lock keeps two threads from each creating one.
        if (legacyCache == null) {
            synchronized (this) {
                if (legacyCache == null) {
                    legacyCache = legacyCacheFactory.createLegacyCache();
                }
            }
        }
        return legacyCache;
    }
}
