// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): token, application
// id, user id and expiry, with the JSON, legacy-cache and bundle forms that the app reads.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;

public class AccessToken {
    public interface AccessTokenCreationCallback {
        void onSuccess(AccessToken token);
        void onError(FacebookException error);
    }

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    /**
     * Unlike the Facebook SDK's constructor, which rejects a null or empty token, application id
     * or user id, this stub stores any values unchecked.
     */
    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("application_id", applicationId);
        json.put("user_id", userId);
        json.put("expires_at", expires.getTime());
        return json;
    }

    public static AccessToken createFromJSONObject(JSONObject json) throws JSONException {
        return new AccessToken(json.getString("token"), json.getString("application_id"),
                json.getString("user_id"), new Date(json.getLong("expires_at")));
    }

    /** Reads the bundle of unnamed.LegacyTokenCache.load. */
    public static AccessToken createFromLegacyCache(Bundle bundle) {
        return new AccessToken(bundle.getString("com.facebook.TokenCachingStrategy.Token"),
                bundle.getString("com.facebook.TokenCachingStrategy.ApplicationId"),
                bundle.getString("com.facebook.TokenCachingStrategy.UserId"),
                new Date(bundle.getLong("com.facebook.TokenCachingStrategy.ExpirationDate")));
    }

    public static AccessToken createFromBundle(Collection<String> permissions, Bundle bundle,
            AccessTokenSource source, Date expirationBase, String applicationId) {
        // An expires_in of 0 gives expirationBase itself here, whereas the SDK treats 0 as a token
        // that never expires.
        long expiresIn = Long.parseLong(bundle.getString("expires_in", "0"));
        return new AccessToken(bundle.getString("access_token"), applicationId, bundle.getString("user_id"),
                new Date(expirationBase.getTime() + expiresIn * 1000));
    }
}
