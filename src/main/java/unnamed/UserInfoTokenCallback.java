/*
 * Finishes building an access token once a user-info request returns. On success it copies the
 * returned id into the parameters bundle as user_id, then builds a token from that bundle with
 * source FACEBOOK_APPLICATION_WEB, the current time and the application id, and passes it to the
 * creation callback. A failed request, or a response without an id, reaches the callback's onError
 * instead.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessToken.AccessTokenCreationCallback;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.internal.Utility.GraphMeRequestWithCacheCallback;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoTokenCallback implements GraphMeRequestWithCacheCallback
{
    final Bundle parameters;
    final AccessTokenCreationCallback callback;
    final String applicationId;

    public UserInfoTokenCallback(Bundle parameters, AccessTokenCreationCallback callback, String applicationId) {
        this.parameters = parameters;
        this.callback = callback;
        this.applicationId = applicationId;
    }

    @Override
    public void onSuccess(JSONObject userInfo)
    {
        try
        {
            String userId = userInfo.getString("id");
            // The parameters bundle is changed in place, so the bundle the caller passed in also
            // gains user_id.
            this.parameters.putString("user_id", userId);

            AccessToken token = AccessToken.createFromBundle(
                    null, this.parameters,
                    AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                    new Date(), this.applicationId);
            this.callback.onSuccess(token);
        }
        catch (JSONException e)
        {
            this.callback.onError(new FacebookException(
                    "Unable to generate access token due to missing user id"));
        }
    }

    @Override
    public void onFailure(FacebookException error)
    {
        this.callback.onError(error);
    }
}
