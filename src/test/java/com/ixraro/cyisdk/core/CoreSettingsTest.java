/*
 * Checks how AppInfoUtil picks its hosts and how HttpUtil signs and dresses requests sent to
 * SdkServer. Each test calls AppInfoUtil.init first, because the URLs and header values it reads
 * afterwards come from that call. Requests are then read back by path with awaitRequest. The first
 * test switches packagerMode after init and expects the fixed localhost hosts. The second
 * recomputes the sign header itself. The third reads the form of an account POST and shows that
 * the account sign depends on its fields.
 */
package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import standin.SdkServer;

/** The hosts that the modes choose, and the signed requests. */
public class CoreSettingsTest extends SdkTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void releaseModeUsesReleaseHostsAndTestModeDebugHosts() {
        // With the default settings, both the billing and the user URL sit under
        // SdkServer.BASE_URL.
        AppInfoUtil.init(context);
        assertEquals(SdkServer.BASE_URL + "/billing", AppInfoUtil.getUrlBilling());
        assertEquals(SdkServer.BASE_URL + "/foreign", AppInfoUtil.getUrlUser());

        // Switching to mode 1 after init is enough to change the hosts: getReleaseType and
        // isDebugMode follow it, and the URLs move to the localhost port.
        packagerMode(1);
        assertEquals(1, AppInfoUtil.getReleaseType());
        assertTrue(AppInfoUtil.isDebugMode());
        assertEquals("http://localhost:18765/billing", AppInfoUtil.getUrlBilling());
        assertEquals("http://localhost:18765/foreign", AppInfoUtil.getUrlUser());
    }

    @Test
    public void signedGetCarriesTheGatewaySignAndHeaders() throws Exception {
        AppInfoUtil.init(context);
        RequestParams params = new RequestParams();
        params.put("keys", "AD");
        HttpUtil.get(context, SdkServer.BASE_URL + "/billing/cyou/sys/ip.json", "4002", params, new Handler());
        SdkServer.Request request = awaitRequest("/billing/cyou/sys/ip.json");

        // The expected sign is the MD5 of the app key, the app secret and params.toString() joined
        // in that order, as UTF-8 bytes.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("cyisdk-app-key" + "cyisdk-app-secret" + params).getBytes("UTF-8"));
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits
        // so leading zero bytes are not dropped.
        String md5 = String.format("%032x", new BigInteger(1, digest));
        // Only the middle 16 hex digits, from index 8 up to 24, are sent as the sign.
        assertEquals(md5.substring(8, 24), request.header("sign"));
        assertEquals("AD", request.param("keys"));
        assertEquals("cyisdk-app-key", request.header("app_key"));
        assertEquals("4002", request.header("channel_id"));
        // media_channel_id and debug are never passed to HttpUtil.get; they come from the settings
        // loaded by init.
        assertEquals("1001", request.header("media_channel_id"));
        assertEquals("false", request.header("debug"));
    }

    @Test
    public void accountPostSendsItsFieldsAsAForm() throws Exception {
        AppInfoUtil.init(context);
        Map<String, String> params = new HashMap<>();
        params.put("system", "android");
        // Only "system" is passed; "appId" is expected in the form as well, so postNewAccount adds
        // it itself.
        HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/get/loginType", params, new Handler());
        SdkServer.Request request = awaitRequest("/foreign/V3/get/loginType");
        assertEquals("android", request.form.get("system"));
        assertEquals("1001", request.form.get("appId"));
        // A lone field is signed too: other values, other signs.
        assertNotEquals(SignUtil.createNewAccountSign(context, Map.of("appId", "1001")),
                SignUtil.createNewAccountSign(context, Map.of("appId", "1002")));
    }

    /**
     * Ignores every reply, because the tests only check what the server received.
     */
    private static class Handler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }
}
