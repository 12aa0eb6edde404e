package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONObject;
import org.junit.Test;

import standin.AccountRoutes;

/** Binding Facebook, Google, Twitter, Apple and email to the current account, and the bind info. */
public class AccountBindTest extends AccountTestBase {

    private JSONObject bind(CYISDKLoginType type) throws Exception {
        Result result = new Result();
        AccountManager.getInstance().bindThirdAccount(activity, type, result);
        return result.await();
    }

    private JSONObject bindings(String cyid) throws Exception {
        return AccountRoutes.accounts.get(cyid).getJSONObject("bindings");
    }

    @Test
    public void bindInfoListsEachBindingOfTheGuest() throws Exception {
        String cyid = guestLogin().getString("cyid");
        Result none = new Result();
        AccountManager.getInstance().getBindInfo(activity, none);
        ISDKException error = none.awaitError();
        assertEquals(101, error.getErrCode());
        assertEquals("No account is bound yet.", error.getMessage());

        FacebookSdk.handAccount(new JSONObject().put("id", "fb-2").put("name", "Ann").put("gender", "female"));
        JSONObject facebook = bind(CYISDKLoginType.LOGIN_TYPE_FACEBOOK);
        assertEquals("fb-2", facebook.getString("oid"));
        assertEquals("female", SPUtils.getSPInfoByName(activity, "FBINFOSP", "gender"));
        assertTrue(SPUtils.getIsBindSP(activity));

        CredentialManager.handAccount("g-7", "ann@gmail.example.com", "Ann G");
        assertEquals("g-7", bind(CYISDKLoginType.LOGIN_TYPE_GOOGLE).getString("oid"));
        Twitter.handAccount(8L, "ann_t", "ann@tw.example.com");
        assertEquals("8", bind(CYISDKLoginType.LOGIN_TYPE_TWITTER).getString("oid"));

        Result info = new Result();
        AccountManager.getInstance().getBindInfo(activity, info);
        JSONObject bound = info.await().getJSONObject("info").getJSONObject("bindings");
        assertEquals("fb-2", bound.getJSONObject("5").getString("openid"));
        assertEquals("g-7", bound.getJSONObject("6").getString("openid"));
        assertEquals("8", bound.getJSONObject("11").getString("openid"));
        // the guest keeps its account: the binds changed neither cyid nor session
        assertEquals(cyid, SPUtils.getCYIDSP(activity));
        assertEquals(cyid, AccountManager.isdk_accountInfo.getCyId());
    }

    @Test
    public void anOpenidBoundToAnotherAccountIsRefused() throws Exception {
        FacebookSdk.handAccount(new JSONObject().put("id", "fb-3").put("name", "Ann"));
        Result facebookLogin = new Result();
        ISDKThird.FBLogin(activity, facebookLogin);
        String owner = facebookLogin.await().getString("cyid");
        AccountManager.getInstance().cleanToken(activity);

        guestLogin();
        Result result = new Result();
        AccountManager.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_FACEBOOK, result);
        ISDKException error = result.awaitError();
        assertEquals(103, error.getErrCode());
        assertEquals("fb-3", bindings(owner).getJSONObject("5").getString("openid"));
    }

    @Test
    public void appleBindThroughItsWebPage() throws Exception {
        String cyid = guestLogin().getString("cyid");
        AccountRoutes.appleUser = new JSONObject().put("sub", "apple-5").put("name", "Ann A");
        Result result = new Result();
        AccountManager.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_APPLE, result);
        JSONObject bound = signInOnApplePage(result, "bind");
        assertEquals("apple-5", bound.getString("oid"));
        assertEquals("Ann A", bound.getString("name"));
        assertEquals("apple-5", bindings(cyid).getJSONObject("apple").getString("openid"));
    }

    @Test
    public void emailBindRegistersTheEmailOnTheCurrentAccount() throws Exception {
        String cyid = guestLogin().getString("cyid");
        final Object[] sent = new Object[1];
        ISDKThird.getVerifyCode(activity, "cy@example.com", 3, new NewAccountCallback() {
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
        // what the bind dialog's register screen sends
        Result result = new Result();
        ISDKThird.EmailReg(activity, false, "cy@example.com", AccountRoutes.mailedCodes.get("cy@example.com"), "pw", result);
        JSONObject bound = result.await();
        assertEquals(cyid, bound.getString("cyid"));
        assertEquals(cyid, awaitRequest("/foreign/V3/register/email").param("cyid"));
        assertEquals("cy@example.com", AccountRoutes.accounts.get(cyid).getString("email"));
    }
}
