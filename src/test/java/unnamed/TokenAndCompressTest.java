/*
 * Tests three classes from package unnamed under Robolectric, re-initializing the Facebook SDK
 * stub before each test so it holds the Robolectric application context. One test writes a token
 * into the legacy cache's preferences and expects AccessTokenStore to move it on first load and
 * empty the legacy cache. It then expects the store to save, reload and clear a new token. Another
 * drives UserInfoTokenCallback through its success, missing-id and failure paths. The last runs
 * BitslicedCompressor on zzaj field sets and checks that bit 0 of each field does not depend on
 * the higher input bits, plus one hand-worked case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.google.android.gms.internal.zzaj;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenAndCompressTest {
    Context context;

    @Before
    public void init() {
        context = RuntimeEnvironment.getApplication();
        // sdkInitialize keeps the context in a static field, so each test sets it again before
        // running.
        FacebookSdk.sdkInitialize(context);
    }

    @Test
    public void storeSavesLoadsClearsAndMovesLegacyTokenOnce() {
        SharedPreferences legacy = context.getSharedPreferences(LegacyTokenCache.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        legacy.edit().putString(LegacyTokenCache.TOKEN_KEY, "old").putString(LegacyTokenCache.APPLICATION_ID_KEY, "app")
                .putString(LegacyTokenCache.USER_ID_KEY, "u1").putLong(LegacyTokenCache.EXPIRATION_DATE_KEY, 5000).commit();
        AccessTokenStore store = new AccessTokenStore();
        AccessToken moved = store.loadAccessToken();
        assertEquals("old", moved.getToken());
        // Once the token has moved, the legacy cache loads as null. A fresh store must then find
        // the token in its own storage, and the next line checks that user id u1 survived.
        assertNull(new LegacyTokenCache(context).load());
        assertEquals("u1", new AccessTokenStore().loadAccessToken().getUserId());

        // The expiry is 9000 ms after the epoch and must come back exactly after the save and load
        // round trip.
        store.saveAccessToken(new AccessToken("new", "app", "u2", new Date(9000)));
        AccessToken loaded = store.loadAccessToken();
        assertEquals("new", loaded.getToken());
        assertEquals(9000, loaded.getExpires().getTime());
        store.clearAccessToken();
        assertNull(store.loadAccessToken());
    }

    @Test
    public void userInfoCallbackBuildsTokenOrReportsError() throws Exception {
        // A one-slot array lets the anonymous callback hand back either a token or an error,
        // whichever path fired last.
        final Object[] result = new Object[1];
        AccessToken.AccessTokenCreationCallback callback = new AccessToken.AccessTokenCreationCallback() {
            public void onSuccess(AccessToken token) { result[0] = token; }
            public void onError(FacebookException error) { result[0] = error; }
        };
        Bundle bundle = new Bundle();
        bundle.putString("access_token", "tok");
        bundle.putString("expires_in", "60");
        // The bundle supplies token tok and expires_in 60, and the JSON supplies id 42, which must
        // become the token's user id.
        new UserInfoTokenCallback(bundle, callback, "app").onSuccess(new JSONObject("{\"id\":\"42\"}"));
        assertEquals("42", ((AccessToken) result[0]).getUserId());
        // With no id in the JSON, the callback must report an error instead of building a token.
        new UserInfoTokenCallback(bundle, callback, "app").onSuccess(new JSONObject("{}"));
        assertNotNull((FacebookException) result[0]);
        FacebookException failure = new FacebookException("down");
        // onFailure must pass the very same exception object through.
        new UserInfoTokenCallback(bundle, callback, "app").onFailure(failure);
        assertEquals(failure, result[0]);
    }

    @Test
    public void compressKeepsBitLanesApart() throws Exception {
        zzaj full = new zzaj(), lane = new zzaj();
        Random random = new Random(7);
        // The fixed seed 7 makes the run repeatable. full gets random values, while lane keeps
        // only bit 0 of each one. If bits are processed as independent lanes, bit 0 of every field
        // must match afterwards.
        for (Field field : zzaj.class.getFields()) {
            int value = random.nextInt();
            field.setInt(full, value);
            field.setInt(lane, value & 1);
        }
        zzaj worked = new zzaj();
        // All other fields stay 0. The expected XOR mask 1001 equals 1100 ^ 1010 ^ 1111.
        worked.aD = 0b1100; worked.aF = 0b1010; worked.ci = 0b1111; worked.bK = 0;
        // Both arguments are null, so the only result checked is what compress leaves in the zzaj
        // fields.
        new BitslicedCompressor(full, new AccessTag()).compress(null, null);
        new BitslicedCompressor(lane, new AccessTag()).compress(null, null);
        for (Field field : zzaj.class.getFields()) {
            assertEquals(field.getName(), field.getInt(full) & 1, field.getInt(lane) & 1);
        }
        // F is saved first because the assertion checks only which bits of F the call flips.
        int before = worked.F;
        new BitslicedCompressor(worked, new AccessTag()).compress(null, null);
        assertEquals(before ^ 0b1001, worked.F);
    }
}
