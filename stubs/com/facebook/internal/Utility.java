// Stand-in for the Facebook SDK (sign-in service, not rebuilt).
package com.facebook.internal;

import com.facebook.FacebookException;

import org.json.JSONObject;

public class Utility {
    public interface GraphMeRequestWithCacheCallback {
        void onSuccess(JSONObject userInfo);
        void onFailure(FacebookException error);
    }
}
