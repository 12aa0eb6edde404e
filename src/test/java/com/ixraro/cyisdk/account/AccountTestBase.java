package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

import android.app.Activity;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleAuth;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.SdkServer;

/**
 * The account tests: a game Activity whose account members are set up as the platform's init does,
 * no signed-in account anywhere, and the callbacks' results waited for.
 */
public abstract class AccountTestBase extends SdkTestBase {

    protected Activity activity;

    @Before
    public void startAccount() {
        FacebookSdk.forgetAccount();
        CredentialManager.forgetAccount();
        Twitter.forgetAccount();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().initAccountMember(activity);
    }

    @After
    public void stopAccount() {
        AccountManager.getInstance().handleOnDestroy(activity);
    }

    /** A callback that keeps what it gets. */
    protected static class Result implements ISDKCallback<String> {
        String value;
        ISDKException error;

        @Override
        public void onSuccess(String s) {
            value = s;
        }

        @Override
        public void onError(ISDKException e) {
            error = e;
        }

        JSONObject await() throws Exception {
            idleUntil("a result", () -> value != null || error != null);
            if (error != null) {
                fail("failed: " + error.getErrCode() + " " + error.getMessage());
            }
            return new JSONObject(value);
        }

        ISDKException awaitError() {
            idleUntil("an error", () -> value != null || error != null);
            assertNotNull("succeeded: " + value, error);
            return error;
        }
    }

    protected JSONObject guestLogin() throws Exception {
        Result result = new Result();
        ISDKThird.GuestLogin(activity, result);
        return result.await();
    }

    /** Does what the Apple page and its script do, then hands the page's result back. */
    protected JSONObject signInOnApplePage(Result result, String type) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type, started.intent.getStringExtra("type"));
        AppleWebAuthActivity page = Robolectric.buildActivity(AppleWebAuthActivity.class, started.intent).setup().get();
        JSONObject data = new JSONObject().put("cyid", "login".equals(type) ? "" : AccountManager.isdk_accountInfo.getCyId());
        JSONObject answer = post(SdkServer.BASE_URL + "/apple/auth", data.toString());
        AppleAuth.getInstance().callByJS(answer.getString("result"), answer.getString("cysid"), answer.getString("cyid"),
                answer.getString("openid"), answer.getString("nick"), answer.getString("errorcode"));
        assertTrue(page.isFinishing());
        AccountManager.getInstance().handleOnActivityResult(activity, started.requestCode,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return result.await();
    }

    static JSONObject post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
