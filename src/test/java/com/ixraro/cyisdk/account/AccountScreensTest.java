/*
 * Drives the account dialogs the way a player would. Each test sets the login types the server
 * offers through startSdk, opens the chooser with GameBridge.login, then finds and taps views by
 * their visible text through the base class helpers. Results are checked in three places: the JSON
 * answers that reach Unity, the accounts and mailed codes recorded by AccountRoutes, and the
 * locally saved current account and email history. A test that logs in twice clears Unity's
 * messages in between, so the second wait cannot be satisfied by the first answer.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import standin.AccountRoutes;
import standin.SdkServer;

/**
 * The account screens, driven as a player would from Unity's calls: the login chooser, guest,
 * email and the email bind.
 */
public class AccountScreensTest extends AccountTestBase {

    private void openLoginDialog() {
        // Every test that shows the chooser goes through here. Waiting for the 'Other ways to log
        // in' text makes sure the dialog is built before any click looks for its buttons.
        GameBridge.login();
        awaitScreen("Other ways to log in");
    }

    /** The data of the first LOGIN_SUCCESS that reached Unity. */
    private static JSONObject awaitLogin() throws Exception {
        return awaitResult(300).getJSONObject("data");
    }

    @Test
    public void loginDialogShowsTheButtonsOfTheLoginTypes() {
        // The chooser must show exactly the buttons for the offered types. jianguo is the type
        // whose button reads 'Log in with email', as the email tests also show. The Google button
        // is absent because that type is not in the list.
        startSdk("facebook", "jianguo", "guest");
        openLoginDialog();
        // The long button labels and the short tab labels must all be present. Each text doubles
        // as the assert message, so a failure names the missing one.
        for (String text : new String[]{"Log in with Facebook", "Log in with email", "Play as guest", "Facebook", "Email", "Guest"}) {
            assertNotNull(text, onScreen(text));
        }
        assertNull(onScreen("Log in with Google"));
        // the buttons' art is found by name
        assertTrue(onScreen("Log in with Facebook").getBackground() instanceof BitmapDrawable);
        assertTrue(onScreen("Play as guest").getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void guestLoginGoesThroughTheGuestNotice() throws Exception {
        startSdk("guest");
        openLoginDialog();
        click("Play as guest");
        // The chooser closes as soon as guest is picked, before the guest notice is confirmed.
        assertNull(onScreen("Other ways to log in"));
        click("Continue as guest");
        JSONObject result = awaitLogin();
        assertEquals("guest", result.getString("loginType"));
        // The server's account map is keyed by cyid, so the returned id must be one the server
        // created.
        assertTrue(AccountRoutes.accounts.containsKey(result.getString("cyid")));
        // The notice closes on the main looper after the answer has gone to Unity, so it is polled
        // rather than checked at once.
        idleUntil("the guest notice to close", () -> onScreen("Continue as guest") == null);
    }

    /** Register through the email screens: the code is mailed, then the account is made. */
    private void registerEmail(String email, String password) {
        click("Register");
        // The terms line proves the register screen, and not the login screen, is now showing.
        assertNotNull(onScreen("By registering you agree to the Terms of Service"));
        type("Email address", email);
        click("Get code");
        // The code is looked up in mailedCodes only after the confirmation appears, so the send
        // request has been answered first.
        awaitScreen("The verification code has been sent to your email.");
        type("Verification code", AccountRoutes.mailedCodes.get(email));
        type("Password", password);
        // This is a second Register button, on the register form. The tap helper spaces taps a
        // second apart, so this tap is not dropped.
        click("Register");
    }

    @Test
    public void emailRegisterWithAVerifyCodeThenEmailLogin() throws Exception {
        startSdk("jianguo");
        openLoginDialog();
        click("Log in with email");
        registerEmail("new@example.com", "secret1");
        JSONObject registered = awaitLogin();
        assertEquals("email", registered.getString("loginType"));
        // The server stores the registered email on the account under its cyid.
        assertEquals("new@example.com", AccountRoutes.accounts.get(registered.getString("cyid")).getString("email"));
        // saved as the current account, which a bind rebuilds the account from
        assertEquals(registered.getString("cyid"), SPUtils.getCYIDSP(activity));
        idleUntil("the register screen to close", () -> onScreen("Register with email") == null);

        // Logging out and clearing the messages drops the first login's answer, so the next
        // awaitLogin can only see the new one.
        GameBridge.logout();
        UnityPlayer.clearMessages();
        openLoginDialog();
        click("Log in with email");
        // A saved email now makes the email button open the saved-account list, as the history
        // test shows. The form is reached through 'Use another email'.
        click("Use another email");
        type("Email address", "new@example.com");
        type("Password", "secret1");
        click("Log in");
        JSONObject result = awaitLogin();
        // The same cyid proves the login found the registered account rather than making a new
        // one.
        assertEquals(registered.getString("cyid"), result.getString("cyid"));
        assertEquals("email", result.getString("loginType"));
    }

    @Test
    public void emailLoginErrorsShowTheServersMessageOnTheScreen() throws Exception {
        // The account is seeded straight into the server map with the fields its routes read:
        // cyid, cysid, email, password and an empty bindings object.
        AccountRoutes.accounts.put("20001", new JSONObject().put("cyid", "20001").put("cysid", "s1")
                .put("email", "old@example.com").put("password", "right").put("bindings", new JSONObject()));
        startSdk("jianguo");
        openLoginDialog();
        click("Log in with email");
        type("Email address", "old@example.com");
        type("Password", "wrong");
        click("Log in");
        // The server's message is shown with its code appended: here as '-102' with no separator,
        // and as '(101)' in the next case.
        awaitScreen("The email or password is wrong.-102");
        assertNotNull(onScreen("Email login"));
        // A failed attempt must send no login answer to Unity.
        assertNull(findResult(300));

        // no such account: the register screen opens with the email filled in
        type("Email address", "nobody@example.com");
        // The password field still holds 'wrong'; only the address changes, so the 101 path turns
        // on the address alone.
        click("Log in");
        awaitScreen("This account does not exist.(101)");
        assertNotNull(onScreen("Register with email"));
        // The address typed on the login screen is carried over into the register form.
        assertEquals("nobody@example.com", ((TextView) onScreen("Email address")).getText().toString());
        assertNull(findResult(300));
    }

    @Test
    public void forgottenPasswordIsResetWithAMailedCodeAndTheScreenStays() throws Exception {
        AccountRoutes.accounts.put("20002", new JSONObject().put("cyid", "20002").put("cysid", "s2")
                .put("email", "lost@example.com").put("password", "old").put("bindings", new JSONObject()));
        startSdk("jianguo");
        openLoginDialog();
        click("Log in with email");
        type("Email address", "lost@example.com");
        // The address is typed before Forgot password is tapped, so the reset screen opens with it
        // filled in.
        click("Forgot password?");
        assertEquals("lost@example.com", ((TextView) awaitScreen("Email address")).getText().toString());
        click("Get code");
        // The reset screen's code request must carry sendtype 4.
        assertEquals("4", awaitRequest("/foreign/email/send").param("sendtype"));
        awaitScreen("The verification code has been sent to your email.");
        type("Verification code", AccountRoutes.mailedCodes.get("lost@example.com"));
        type("New password", "new");
        click("Change password");
        awaitScreen("Your password has been changed.");
        // The server's stored password is read directly, proving the change reached it.
        assertEquals("new", AccountRoutes.accounts.get("20002").getString("password"));
        // After a successful reset the screen stays open and no login answer is sent.
        assertNotNull(onScreen("Reset password"));
        assertNull(findResult(300));
    }

    @Test
    public void historyDialogSwitchesToASavedEmailAndDeletesOne() throws Exception {
        // Two email accounts are written to the history database before the SDK starts, so the
        // email screen opens on their list.
        CYISDKDBHelper db = CYISDKDBHelper.getInstance(activity);
        for (String n : new String[]{"1", "2"}) {
            ISDK_AccountInfo info = new ISDK_AccountInfo();
            info.setCyId("3000" + n);
            info.setCySid("sid" + n);
            info.setEmailName("user" + n + "@example.com");
            info.setLoginType("email");
            db.add(info);
        }
        startSdk("jianguo");
        openLoginDialog();
        click("Log in with email");
        awaitScreen("user1@example.com");
        View row = (View) awaitScreen("user2@example.com").getParent();
        // The tapped text's parent is the row, and the row's second child is its delete control.
        tap(((ViewGroup) row).getChildAt(1));
        assertNull(onScreen("user2@example.com"));
        // Looking up a deleted email gives an info whose cyid is empty rather than a null.
        assertEquals("", db.queryData("user2@example.com").getCyId());

        // Tapping a saved email logs in with its stored cyid and cysid, with no typing.
        click("user1@example.com");
        JSONObject result = awaitLogin();
        assertEquals("30001", result.getString("cyid"));
        assertEquals("sid1", result.getString("cysid"));
    }

    @Test
    public void emailBindRegistersTheEmailToTheCurrentAccount() throws Exception {
        startSdk("guest");
        openLoginDialog();
        click("Play as guest");
        click("Continue as guest");
        // The guest's cyid is kept to prove the bind attaches the email to this account and does
        // not make a new one.
        String cyid = awaitLogin().getString("cyid");

        GameBridge.bindAccount("email");
        awaitScreen("Bind email");
        // Binding reuses the register screens, so the same helper fills in the email, the code and
        // the password.
        registerEmail("bind@example.com", "secret2");
        // 3010 is the bind answer's success code. Its data carries the cyid and the bindType.
        JSONObject bound = awaitResult(3010).getJSONObject("data");
        assertEquals(cyid, bound.getString("cyid"));
        assertEquals("email", bound.getString("bindType"));
        assertEquals("bind@example.com", AccountRoutes.accounts.get(cyid).getString("email"));
    }

    @Test
    public void closingTheBindScreenAnswersTheCallerAndLetsABindStartAgain() throws Exception {
        startSdk("guest");
        GameBridge.bindAccount("email");
        // Back on the bind screen answers the pending bind with its failure code, 3011, and
        // err_code -3030.
        click("Back");
        assertEquals(-3030, awaitResult(3011).getJSONObject("data").getInt("err_code"));
        assertNull(onScreen("Bind email"));

        // A second bind must open the screen again after the first one was closed.
        GameBridge.bindAccount("email");
        awaitScreen("Bind email");
    }

    @Test
    public void userAgreementViewShowsTheAgreementText() {
        startSdk("guest");
        CYISDKPlatform.getInstance().showUserAgreementView(activity,
                AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService, false, "en");
        // The agreement text is fetched from the server with type tos. The screen then shows a
        // heading built from the request's own platform parameter and the language, ending in a
        // newline.
        SdkServer.Request request = awaitRequest("/foreign/V3/get/ppmsg");
        assertEquals("tos", request.param("type"));
        awaitScreen("Terms of Service of " + request.param("platform") + " (en)\n");
    }
}
