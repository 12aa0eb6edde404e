package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.account.helper.AppleHelper;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONObject;
import org.junit.Test;


import standin.AccountRoutes;
import standin.SdkServer;

/** Login by guest, email, Facebook, Google, Twitter and Apple; auto-login and logout. */
public class AccountLoginTest extends AccountTestBase {

    @Test
    public void guestLoginKeepsItsAccountAcrossLogout() throws Exception {
        JSONObject first = guestLogin();
        assertEquals("guest", first.getString("loginType"));
        assertEquals(first.getString("cyid"), SPUtils.getCYIDSP(activity));
        String device = awaitRequest("/foreign/V3/login/guest").param("device");
        assertEquals(first.getString("cyid"), AccountManager.isdk_accountInfo.getCyId());

        // stored ids: no request
        JSONObject again = guestLogin();
        assertEquals(first.getString("cysid"), again.getString("cysid"));
        assertEquals(1, server.requests("/foreign/V3/login/guest").size());

        // logout clears the saved account; the device's guest account comes back with a new session
        AccountManager.getInstance().cleanToken(activity);
        assertEquals("", SPUtils.getCYIDSP(activity));
        assertEquals("", SPUtils.getCYSIDSP(activity));
        assertEquals("", SPUtils.getCYLoginType(activity));
        JSONObject afterLogout = guestLogin();
        assertEquals(2, server.requests("/foreign/V3/login/guest").size());
        assertEquals(device, server.requests("/foreign/V3/login/guest").get(1).param("device"));
        assertEquals(first.getString("cyid"), afterLogout.getString("cyid"));
        assertNotEquals(first.getString("cysid"), afterLogout.getString("cysid"));
    }

    @Test
    public void autoLoginAnswersTheSavedAccountWithoutTheDialog() throws Exception {
        JSONObject guest = guestLogin();
        Result result = new Result();
        AccountManager.getInstance().login_Third(activity, result);
        JSONObject auto = result.await();
        assertEquals(guest.getString("cyid"), auto.getString("cyid"));
        assertEquals("guest", auto.getString("loginType"));

        AccountManager.getInstance().cleanToken(activity);
        Result none = new Result();
        AccountManager.getInstance().autoLogin(activity, none);
        assertEquals(99999, none.awaitError().getErrCode());
    }

    @Test
    public void emailRegisterLoginAndPasswordReset() throws Exception {
        String email = "ann@example.com";
        verifyCode(email, 3);
        Result reg = new Result();
        ISDKThird.EmailReg(activity, true, email, AccountRoutes.mailedCodes.get(email), "pw1", reg);
        JSONObject registered = reg.await();
        assertEquals("email", registered.getString("loginType"));
        assertEquals(registered.getString("cyid"), SPUtils.getCYIDSP(activity));

        Result wrong = new Result();
        ISDKThird.EmailLogin(activity, true, email, "nope", wrong);
        ISDKException error = wrong.awaitError();
        assertEquals(102, error.getErrCode());
        assertEquals("The email or password is wrong.", error.getMessage());

        verifyCode(email, 4);
        Result reset = new Result();
        ISDKThird.EmailSetPassWord(activity, email, AccountRoutes.mailedCodes.get(email), "pw2", false, reset);
        idleUntil("reset", () -> reset.value != null || reset.error != null);
        assertNull(reset.error);

        Result login = new Result();
        ISDKThird.EmailLogin(activity, true, email, "pw2", login);
        JSONObject loggedIn = login.await();
        assertEquals(registered.getString("cyid"), loggedIn.getString("cyid"));
        assertEquals("email", SPUtils.getCYLoginType(activity));

        // the history screen switches back to a saved email account without the server
        AccountManager.getInstance().cleanToken(activity);
        String guest = guestLogin().getString("cyid");
        Result switched = new Result();
        AccountManager.getInstance().emailSwitchWithOutLogin(activity, email, switched);
        assertEquals(loggedIn.getString("cysid"), switched.await().getString("cysid"));
        assertEquals(registered.getString("cyid"), SPUtils.getCYIDSP(activity));
        assertNotEquals(guest, SPUtils.getCYIDSP(activity));
    }

    @Test
    public void emailRegisterNeedsTheMailedCode() throws Exception {
        verifyCode("bob@example.com", 3);
        Result reg = new Result();
        ISDKThird.EmailReg(activity, true, "bob@example.com", "000000x", "pw", reg);
        assertEquals(202, reg.awaitError().getErrCode());
    }

    private void verifyCode(String email, int sendType) {
        final Object[] sent = new Object[1];
        ISDKThird.getVerifyCode(activity, email, sendType, new NewAccountCallback() {
            @Override
            public void onSuccess(int code, String result) {
                sent[0] = result;
            }

            @Override
            public void onError(ISDKException e) {
                sent[0] = e;
            }
        });
        idleUntil("the verify code", () -> sent[0] != null);
        assertEquals("Success.", sent[0]);
    }

    @Test
    public void facebookLoginSignsInTheHandedUserOnly() throws Exception {
        Result cancelled = new Result();
        ISDKThird.FBLogin(activity, cancelled);
        assertEquals(-3000, cancelled.awaitError().getErrCode());

        FacebookSdk.handAccount(new JSONObject().put("id", "fb-1").put("name", "Ann").put("email", "ann@fb.example.com"));
        Result result = new Result();
        ISDKThird.FBLogin(activity, result);
        JSONObject login = result.await();
        assertEquals("facebook", login.getString("loginType"));
        SdkServer.Request request = awaitRequest("/foreign/V3/login/openid");
        assertEquals("5", request.param("type"));
        assertEquals("fb-1", request.param("openid"));
        assertEquals("ann@fb.example.com", request.param("openemail"));
        assertEquals(login.getString("cyid"), SPUtils.getCYIDSP(activity));
    }

    @Test
    public void googleLoginExchangesTheIdTokenOnTheBillingHost() throws Exception {
        Result cancelled = new Result();
        ISDKThird.GoogleLogin(activity, cancelled);
        assertEquals(90002, cancelled.awaitError().getErrCode());

        CredentialManager.handAccount("g-42", "ann@gmail.example.com", "Ann");
        Result result = new Result();
        ISDKThird.GoogleLogin(activity, result);
        JSONObject login = result.await();
        assertEquals("google", login.getString("loginType"));
        JSONObject body = new JSONObject(awaitRequest("/gateway/V3/login/token").bodyText());
        assertEquals("", body.getString("cyid"));
        assertEquals("QW5u", body.getString("nick"));
        assertEquals("4002", awaitRequest("/gateway/V3/login/token").header("channel_id"));
        assertEquals(login.getString("cyid"), AccountRoutes.accounts.get(login.getString("cyid")).getString("cyid"));
        assertEquals("g-42", AccountRoutes.accounts.get(login.getString("cyid"))
                .getJSONObject("bindings").getJSONObject("6").getString("openid"));
    }

    @Test
    public void twitterLoginSignsInTheHandedAccountOnly() throws Exception {
        Result cancelled = new Result();
        ISDKThird.TwitterLogin(activity, cancelled);
        assertEquals(-3050, cancelled.awaitError().getErrCode());

        Twitter.handAccount(77L, "ann_t", null);
        Result result = new Result();
        ISDKThird.TwitterLogin(activity, result);
        JSONObject login = result.await();
        assertEquals("twitter", login.getString("loginType"));
        SdkServer.Request request = awaitRequest("/foreign/V3/login/openid");
        assertEquals("11", request.param("type"));
        assertEquals("77", request.param("openid"));
        assertEquals("ann_t", request.param("nick"));
    }

    @Test
    public void appleLoginThroughItsWebPage() throws Exception {
        AccountRoutes.appleUser = new JSONObject().put("sub", "apple-9").put("name", "Ann A");
        Result result = new Result();
        ISDKThird.appleLogin(activity, result);
        JSONObject login = signInOnApplePage(result, "login");
        assertEquals("apple", login.getString("loginType"));
        assertEquals("apple", SPUtils.getCYLoginType(activity));
    }

    @Test
    public void applePageClosedIsACancel() {
        Result result = new Result();
        ISDKThird.appleLogin(activity, result);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AccountManager.getInstance().handleOnActivityResult(activity, AppleHelper.REQUEST_CODE_APPLE,
                android.app.Activity.RESULT_CANCELED, null);
        assertEquals(AppleWebAuthActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(90002, result.awaitError().getErrCode());
    }

    @Test
    public void customLoginWithTypeLogsInAsGuest() throws Exception {
        Result result = new Result();
        AccountManager.getInstance().customLoginWithType(activity, CYISDKLoginType.LOGIN_TYPE_GUEST, result);
        assertEquals("guest", result.await().getString("loginType"));
    }
}
