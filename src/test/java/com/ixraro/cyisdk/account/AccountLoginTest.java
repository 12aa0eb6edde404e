/*
 * Drives logins end to end. GameBridge.login opens the login dialog, the test taps a button by its
 * text, and a provider class hands over an account or none. The test then waits for Unity state
 * code 300 and checks the request sent to SdkServer and what SPUtils saved. Apple goes through
 * AppleWebAuthActivity's page after packager mode 1 is set. The Java API tests use Result
 * callbacks and show that custom and auto login share the one saved account.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import standin.AccountRoutes;
import standin.SdkServer;

/**
 * Login from Unity through the login dialog (guest, Facebook, Google, Twitter, Apple, take-over-code
 * button), logout, and the Java API's custom (guest, email) and auto login. The guest notice and
 * the email screens (register, login, password reset, history) are the account screens' tests.
 */
public class AccountLoginTest extends AccountTestBase {

    @Test
    public void aSecondGuestLoginKeepsItsAccountAndLogoutClearsTheSavedOne() throws Exception {
        startSdk("guest");
        JSONObject first = guestLogin();
        // The device sent on the first guest login, which is compared later with the one sent
        // after logout.
        String device = awaitRequest("/foreign/V3/login/guest").param("device");

        // the saved account answers without the dialog or the server
        JSONObject again = succeeds(300, GameBridge::login);
        assertEquals(first.getString("cyid"), again.getString("cyid"));
        assertEquals(first.getString("cysid"), again.getString("cysid"));
        assertEquals("guest", again.getString("loginType"));
        // Only one guest request was recorded, which proves the second login made no call.
        assertEquals(1, server.requests("/foreign/V3/login/guest").size());

        GameBridge.logout();
        // Logout clears the saved cyid, session and login type to empty strings, not null.
        assertEquals("", SPUtils.getCYIDSP(activity));
        assertEquals("", SPUtils.getCYSIDSP(activity));
        assertEquals("", SPUtils.getCYLoginType(activity));
        // the dialog again; the device's guest account comes back with a new session
        JSONObject afterLogout = guestLogin();
        // get(1) is the request made after logout; the same device brings back the same cyid.
        assertEquals(device, server.requests("/foreign/V3/login/guest").get(1).param("device"));
        assertEquals(first.getString("cyid"), afterLogout.getString("cyid"));
        // A different cysid shows the server issued a new session for the returning account.
        assertNotEquals(first.getString("cysid"), afterLogout.getString("cysid"));
    }

    @Test
    public void facebookLoginSignsInTheHandedUser() throws Exception {
        startSdk("facebook");
        GameBridge.login();
        click("Log in with Facebook");
        // With no account handed over, the Facebook step ends early: this message with code 3000
        // appears on screen and no login result is sent.
        awaitScreen("Facebook was closed before it finished.--3000");
        assertNull(findResult(300));

        FacebookSdk.handAccount(new JSONObject().put("id", "fb-1").put("name", "Ann").put("email", "ann@fb.example.com"));
        // The click runs inside succeeds, so the wait for 300 covers it.
        JSONObject login = succeeds(300, () -> click("Log in with Facebook"));
        assertEquals("facebook", login.getString("loginType"));
        SdkServer.Request request = awaitRequest("/foreign/V3/login/openid");
        // The openid login sends type 5 with the handed id and email.
        assertEquals("5", request.param("type"));
        assertEquals("fb-1", request.param("openid"));
        assertEquals("ann@fb.example.com", request.param("openemail"));
        assertEquals(login.getString("cyid"), SPUtils.getCYIDSP(activity));
    }

    @Test
    public void googleLoginExchangesTheIdTokenOnTheBillingHost() throws Exception {
        startSdk("google");
        CredentialManager.handAccount("g-42", "ann@gmail.example.com", "Ann");
        JSONObject login = loginWith("Log in with Google");
        assertEquals("google", login.getString("loginType"));
        SdkServer.Request request = awaitRequest("/gateway/V3/login/token");
        JSONObject body = new JSONObject(request.bodyText());
        // The token exchange carries an empty cyid, and its request has a channel_id header of
        // 4002.
        assertEquals("", body.getString("cyid"));
        assertEquals("QW5u", body.getString("nick"));
        assertEquals("4002", request.header("channel_id"));
        // The Google id is recorded as a binding under key 6 on the new account.
        assertEquals("g-42", AccountRoutes.accounts.get(login.getString("cyid"))
                .getJSONObject("bindings").getJSONObject("6").getString("openid"));
    }

    @Test
    public void twitterLoginSignsInTheHandedAccount() throws Exception {
        startSdk("twitter");
        // The email is null: Twitter login goes ahead without one.
        Twitter.handAccount(77L, "ann_t", null);
        assertEquals("twitter", loginWith("Log in with Twitter").getString("loginType"));
        SdkServer.Request request = awaitRequest("/foreign/V3/login/openid");
        // The openid login sends type 11 with the id as a string and the screen name as nick.
        assertEquals("11", request.param("type"));
        assertEquals("77", request.param("openid"));
        assertEquals("ann_t", request.param("nick"));
    }

    @Test
    public void appleLoginThroughItsWebPage() throws Exception {
        packagerMode(1);
        startSdk("apple");
        AccountRoutes.appleUser = new JSONObject().put("sub", "apple-9").put("name", "Ann A");
        JSONObject login = succeeds(300, () -> {
            GameBridge.login();
            click("Log in with Apple");
            // The page step runs inside the lambda, so the wait for 300 follows the whole sign-in.
            signInOnApplePage("login");
        });
        assertEquals("apple", login.getString("loginType"));
        assertEquals("apple", SPUtils.getCYLoginType(activity));
        assertEquals(login.getString("cyid"), SPUtils.getCYIDSP(activity));
    }

    @Test
    public void applePageOpensOtherSitesInTheBrowserAndOutlivesAFailedImage() {
        packagerMode(1);
        startSdk("apple");
        GameBridge.login();
        click("Log in with Apple");
        // The Apple button starts AppleWebAuthActivity for a result; its intent is used to build
        // the page here so the test can drive it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppleWebAuthActivity page = Robolectric.buildActivity(AppleWebAuthActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView is taken as the second child of the page's root layout, so this lookup
        // depends on the layout order.
        WebView web = (WebView) root.getChildAt(1);
        String authPage = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a help link to another site: the browser opens it, the page and its script bridge stay
        assertTrue(client.shouldOverrideUrlLoading(web, "https://help.example.com/apple-id"));
        assertEquals(authPage, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://help.example.com/apple-id", shadowOf(page).getNextStartedActivity().getDataString());

        // The error is for a favicon request that is not the main frame; the WebView must stay
        // visible after it.
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(authPage).buildUpon().path("/favicon.ico").build(); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        });
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void takeOverCodeButtonTellsUnity() throws Exception {
        startSdk("yjcode");
        GameBridge.login();
        click("Code");
        // The code button sends state code 319 with loginType yjcode and an empty cyid, and no
        // login result 300.
        JSONObject data = awaitResult(319).getJSONObject("data");
        assertEquals("yjcode", data.getString("loginType"));
        assertEquals("", data.getString("cyid"));
        assertNull(findResult(300));
    }

    @Test
    public void customLoginWithTypeReplacesTheSavedAccountAndAutoLoginAnswersIt() throws Exception {
        startSdk("facebook");
        FacebookSdk.handAccount(new JSONObject().put("id", "fb-8").put("name", "Ann"));
        String facebook = loginWith("Log in with Facebook").getString("cyid");

        Result custom = new Result();
        CYISDKPlatform.getInstance().customLoginWithType(activity, CYISDKLoginType.LOGIN_TYPE_GUEST, custom);
        JSONObject guest = new JSONObject(custom.await());
        assertEquals("guest", guest.getString("loginType"));
        // Custom guest login replaces the Facebook account with a different cyid.
        assertNotEquals(facebook, guest.getString("cyid"));

        Result auto = new Result();
        CYISDKPlatform.getInstance().autoLogin(activity, auto);
        // autoLogin answers with the saved account, which is now the guest's session.
        assertEquals(guest.getString("cysid"), new JSONObject(auto.await()).getString("cysid"));

        // email opens the email login screen, whose login answers the caller
        AccountRoutes.accounts.put("20001", new JSONObject().put("cyid", "20001").put("cysid", "s1")
                .put("email", "old@example.com").put("password", "right").put("bindings", new JSONObject()));
        Result email = new Result();
        // The email screen's login finds the account seeded above, and its answer reaches the
        // email Result.
        CYISDKPlatform.getInstance().customLoginWithType(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, email);
        type("Email address", "old@example.com");
        type("Password", "right");
        click("Log in");
        assertEquals("20001", new JSONObject(email.await()).getString("cyid"));
        GameBridge.logout();
        Result none = new Result();
        CYISDKPlatform.getInstance().autoLogin(activity, none);
        // After logout nothing is saved, so autoLogin fails with error code 99999.
        assertEquals(99999, none.awaitError().getErrCode());
    }
}
