/*
 * Checks three account services that Unity calls through GameBridge: the server list fetched from
 * the billing path, the external login that opens a browser page for the current session, and the
 * deep link read from the activity's launch intent. Each call answers with a state code, and the
 * base class's succeeds and answer helpers run the call and wait for that answer.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.AccountRoutes;

/** Server list, external login and deep link, from Unity. */
public class AccountServicesTest extends AccountTestBase {

    @Test
    public void serverListFromTheBillingHost() throws Exception {
        startSdk("guest");
        // AccountRoutes serves this array, so the host read back proves the list came from the
        // server's answer.
        AccountRoutes.servers = new JSONArray().put(new JSONObject().put("id", 1).put("host", "s1.example.com"));
        JSONObject list = succeeds(1101, GameBridge::getHost);
        assertEquals("s1.example.com", list.getJSONArray("servers").getJSONObject(0).getString("host"));
        // The list query must send channel_id 4002 as a header.
        assertEquals("4002", awaitRequest("/billing/cyou/serverlist/query.json").header("channel_id"));
    }

    @Test
    public void externalLoginOpensTheSignedPageOfTheSession() throws Exception {
        startSdk("guest");
        JSONObject guest = guestLogin();
        GameBridge.extenalLogin("role-1", "Ann", "s-1", "Server 1");
        // The page is handed to the system as a VIEW intent, which Robolectric records instead of
        // opening.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri url = opened.getData();
        assertEquals("/external/login", url.getPath());
        // The page's token is the session's cysid.
        assertEquals(guest.getString("cysid"), url.getQueryParameter("token"));
        assertTrue(url.getQueryParameter("role").length() > 0);
        // The URL is fetched over HTTP, and the page it returns must mention the guest's cyid.
        HttpURLConnection page = (HttpURLConnection) new URL(url.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(guest.getString("cyid")));
    }

    @Test
    public void deepLinkOfTheLaunchIntentIsKeptOnResume() throws Exception {
        // The launch intent carries a link in the app's own package scheme, with a query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ixraro://" + RuntimeEnvironment.getApplication().getPackageName() + "?action=pull&gift=7"));
        game = Robolectric.buildActivity(UnityActivity.class, intent).setup();
        JSONObject link = succeeds(15000, GameBridge::getDeepLink);
        assertEquals(intent.getDataString(), link.getString("sourceUrl"));
        // param holds only the query string, without the scheme, the host or the '?'.
        assertEquals("action=pull&gift=7", link.getString("param"));

        // a launch without a link leaves none
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(UnityActivity.class).setup();
        // Without a link the answer's data is an empty string. It is therefore read through answer
        // as a string; succeeds would return null for data that is not an object.
        assertEquals("", answer(15000, GameBridge::getDeepLink).getString("data"));
    }
}
