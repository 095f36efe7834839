/*
 * Creates legacy token caches bound to the SDK application context.
 */
package unnamed;

import com.facebook.FacebookSdk;

class LegacyCacheFactory {
    public LegacyTokenCache createLegacyCache() {
        return new LegacyTokenCache(FacebookSdk.getApplicationContext());
    }
}
