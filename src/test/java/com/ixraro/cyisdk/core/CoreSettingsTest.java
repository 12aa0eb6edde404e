package com.ixraro.cyisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import standin.SdkServer;

/** Settings from the assets, the hosts they choose, the signed requests and resource lookups. */
public class CoreSettingsTest extends SdkTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The packager's switch provider, answering the given mode. */
    public static class ModeProvider extends ContentProvider {
        static int mode;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            bundle.putInt("ContextSwitch_SP_Mode_Name", mode);
            bundle.putBoolean("ContextSwitch_SP_Log_Name", true);
            return bundle;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void settingsComeFromTheAssetsAndReleaseModeUsesReleaseHosts() {
        AppInfoUtil.init(context);
        CheckUtil.checkInit(context);
        assertEquals("cyisdk-app-key", AppInfoUtil.getAppKey());
        assertEquals("4002", AppInfoUtil.getChannelID());
        assertEquals("1001", AppInfoUtil.getMediaChannelID());
        assertEquals("1.0.0", AppInfoUtil.getSdkVersion());
        assertEquals(0, AppInfoUtil.getReleaseType());
        assertFalse(AppInfoUtil.isDebugMode());
        assertEquals(SdkServer.BASE_URL + "/billing", AppInfoUtil.getUrlBilling());
        assertEquals(SdkServer.BASE_URL + "/foreign", AppInfoUtil.getUrlUser());
    }

    @Test
    public void testModeFromTheProviderUsesDebugHosts() {
        ModeProvider.mode = 1;
        Robolectric.setupContentProvider(ModeProvider.class,
                "com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
        AppInfoUtil.init(context);
        try {
            assertEquals(1, AppInfoUtil.getReleaseType());
            assertTrue(AppInfoUtil.isDebugMode());
            assertEquals("http://localhost:18765/billing", AppInfoUtil.getUrlBilling());
            assertEquals("http://localhost:18765/foreign", AppInfoUtil.getUrlUser());
        } finally {
            ModeProvider.mode = 0;
            AppInfoUtil.init(context);
        }
    }

    @Test
    public void signedGetCarriesTheGatewaySignAndHeaders() throws Exception {
        AppInfoUtil.init(context);
        RequestParams params = new RequestParams();
        params.put("keys", "AD");
        HttpUtil.get(context, SdkServer.BASE_URL + "/billing/cyou/sys/ip.json", "4002", params, new Handler());
        SdkServer.Request request = awaitRequest("/billing/cyou/sys/ip.json");

        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(("cyisdk-app-key" + "cyisdk-app-secret" + params).getBytes("UTF-8"));
        String md5 = String.format("%032x", new BigInteger(1, digest));
        assertEquals(md5.substring(8, 24), request.header("sign"));
        assertEquals("AD", request.param("keys"));
        assertEquals("cyisdk-app-key", request.header("app_key"));
        assertEquals("4002", request.header("channel_id"));
        assertEquals("1001", request.header("media_channel_id"));
        assertEquals("false", request.header("debug"));
    }

    @Test
    public void accountPostSendsItsFieldsAsAForm() {
        AppInfoUtil.init(context);
        Map<String, String> params = new HashMap<>();
        params.put("system", "android");
        HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/get/loginType", params, new Handler());
        SdkServer.Request request = awaitRequest("/foreign/V3/get/loginType");
        assertEquals("android", request.form.get("system"));
        assertEquals("1001", request.form.get("appId"));
    }

    @Test
    public void resourcesAreFoundByName() {
        ResourcesUtil.init(context);
        assertEquals("Update", context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_sure")));
        assertEquals("Later", ResourcesUtil.getMessage("cyisdk_coreKit_update_cancel"));
        assertNotEquals(0, ResourcesUtil.getDrawable("isdk_icon_close"));
        assertEquals(0, ResourcesUtil.getString("no_such_string"));
    }

    private static class Handler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }
}
