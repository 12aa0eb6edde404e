package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.ServerListManager;
import com.ixraro.cyisdk.core.constant.ActionType;
import com.ixraro.cyisdk.core.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.AccountRoutes;
import standin.SdkServer;

/** Login types, agreement text, server list, external login and deep link. */
public class AccountServicesTest extends AccountTestBase {

    @Test
    public void loginTypesComeFromTheServer() {
        AccountRoutes.loginTypes = new JSONArray().put("google").put("x").put("guest").put("google").put("apple").put("twitter");
        AccountManager.getInstance().initAccountMember(activity);
        idleUntil("the login types", () -> SPUtils.getHorLoginTypesArray(activity).size() == 3);
        assertEquals("[google, guest, apple]", AccountManager.getInstance().getHorLoginArray(activity).toString());
        assertEquals("[google, guest, apple]", AccountManager.getInstance().getVerLoginArray(activity).toString());
    }

    @Test
    public void agreementTextForTheLogoAndLanguage() throws Exception {
        AccountManager.getInstance().setLogoType(AccountManager.LogoType.Cyou);
        Result result = new Result();
        AccountManager.getInstance().getXieyi(activity, "tos", "ja", result);
        idleUntil("the text", () -> result.value != null || result.error != null);
        assertEquals("Terms of Service of cyou (ja)", result.value);
        AccountManager.getInstance().setLogoType(AccountManager.LogoType.GameNuts);
    }

    @Test
    public void serverListFromTheBillingHost() throws Exception {
        AccountRoutes.servers = new JSONArray().put(new JSONObject().put("id", 1).put("host", "s1.example.com"));
        Result result = new Result();
        ServerListManager.getServerList(activity, result);
        assertEquals("s1.example.com", result.await().getJSONArray("servers").getJSONObject(0).getString("host"));
        assertEquals("4002", awaitRequest("/billing/cyou/serverlist/query.json").header("channel_id"));
    }

    @Test
    public void externalLoginOpensTheSignedPageOfTheSession() throws Exception {
        JSONObject guest = guestLogin();
        AccountManager.getInstance().externalChormeLogin(activity, ActionType.PRIVATE_DOMAIN.getActionTypeName(),
                "role-1", "Ann", "s-1", "Server 1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri url = opened.getData();
        assertEquals("/external/login", url.getPath());
        assertEquals(guest.getString("cysid"), url.getQueryParameter("token"));
        assertTrue(url.getQueryParameter("role").length() > 0);
        HttpURLConnection page = (HttpURLConnection) new URL(url.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(guest.getString("cyid")));
    }

    @Test
    public void deepLinkOfTheLaunchIntentIsKeptOnResume() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixraro://" + activity.getPackageName() + "?action=pull&gift=7"));
        android.app.Activity launched = Robolectric.buildActivity(android.app.Activity.class, intent).setup().get();
        AccountManager.getInstance().handleOnResume(launched);
        JSONObject link = new JSONObject(AccountManager.getInstance().getDeepLink(launched));
        assertEquals("action=pull&gift=7", link.getString("param"));

        AccountManager.getInstance().handleOnCreate(launched, null);
        assertEquals("", AccountManager.getInstance().getDeepLink(launched));
    }
}
