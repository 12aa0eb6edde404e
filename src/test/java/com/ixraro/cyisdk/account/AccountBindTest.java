/*
 * Tests binding third-party accounts to the logged-in account, checking both the SDK's answer and
 * the record in AccountRoutes. Each test starts the SDK with the login types it needs and logs in.
 * A provider class is then given an account with handAccount, the bind is triggered, and the test
 * waits on state code 3010 for a bind or 3020 for bind info through succeeds and fails. The Java
 * API tests read Result callbacks instead.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.credentials.CredentialManager;

import com.facebook.FacebookSdk;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONObject;
import org.junit.Test;

import standin.AccountRoutes;

/**
 * Binding Facebook, Google, Twitter and Apple to the current account from Unity and from the Java
 * API, and the bind info. The email bind is the account screens' test.
 */
public class AccountBindTest extends AccountTestBase {

    private JSONObject bindings(String cyid) throws Exception {
        // Reads the server-side record directly; it throws if the cyid has no account there or the
        // account has no bindings.
        return AccountRoutes.accounts.get(cyid).getJSONObject("bindings");
    }

    @Test
    public void bindInfoListsWhatWasBound() throws Exception {
        startSdk("guest");
        String cyid = guestLogin().getString("cyid");
        // Before any bind, the bind info fails with err_code 101 and this message.
        JSONObject none = fails(3020, GameBridge::getBindInfo);
        assertEquals(101, none.getInt("err_code"));
        assertEquals("No account is bound yet.", none.getString("message"));

        // The account is handed over before the bind, so the Twitter step has an account to
        // return.
        Twitter.handAccount(8L, "ann_t", "ann@tw.example.com");
        JSONObject twitter = succeeds(3010, () -> GameBridge.bindAccount("Twitter"));
        assertEquals("8", twitter.getString("oid"));
        assertEquals("Twitter", twitter.getString("bindType"));
        assertTrue(SPUtils.getIsBindSP(activity));

        // The bindings are keyed by number strings; the handed Twitter id 8 is stored as openid
        // under key 11.
        JSONObject bound = succeeds(3020, GameBridge::getBindInfo).getJSONObject("info").getJSONObject("bindings");
        assertEquals("8", bound.getJSONObject("11").getString("openid"));
        // the guest keeps its account
        assertEquals(cyid, SPUtils.getCYIDSP(activity));
    }

    @Test
    public void aBindingOwnedByAnotherAccountIsRefused() throws Exception {
        startSdk("google", "guest");
        CredentialManager.handAccount("g-3", "ann@gmail.example.com", "Ann");
        // Logging in with Google first makes that account the owner of g-3; logging out then
        // leaves room for a guest login.
        String owner = loginWith("Log in with Google").getString("cyid");
        GameBridge.logout();

        guestLogin();
        JSONObject refused = fails(3010, () -> GameBridge.bindAccount("google"));
        // The refusal carries err_code 103 and echoes the bindType, and the owner's binding stays
        // where it was.
        assertEquals(103, refused.getInt("err_code"));
        assertEquals("google", refused.getString("bindType"));
        assertEquals("g-3", bindings(owner).getJSONObject("6").getString("openid"));
    }

    @Test
    public void appleBindThroughItsWebPage() throws Exception {
        // The packager mode is set before startSdk, so the SDK starts with the re-read setting.
        packagerMode(1);
        startSdk("guest");
        String cyid = guestLogin().getString("cyid");
        AccountRoutes.appleUser = new JSONObject().put("sub", "apple-5").put("name", "Ann A");
        JSONObject bound = succeeds(3010, () -> {
            GameBridge.bindAccount("apple");
            // The page sign-in runs inside the lambda, so the wait for 3010 follows both steps.
            signInOnApplePage("bind");
        });
        assertEquals("apple-5", bound.getString("oid"));
        assertEquals("Ann A", bound.getString("name"));
        // The Apple binding is keyed "apple", not by a number like the others.
        assertEquals("apple-5", bindings(cyid).getJSONObject("apple").getString("openid"));
    }

    @Test
    public void javaApiBindsFacebookAndGoogleAndOpensTheEmailBind() throws Exception {
        startSdk("guest");
        String cyid = guestLogin().getString("cyid");
        FacebookSdk.handAccount(new JSONObject().put("id", "fb-7").put("name", "Ann").put("gender", "female"));
        Result facebook = new Result();
        CYISDKPlatform.getInstance().bindFacebookAccount(activity, facebook);
        assertEquals("fb-7", new JSONObject(facebook.await()).getString("oid"));
        // The gender from the handed Facebook profile is kept in the FBINFOSP preferences.
        assertEquals("female", SPUtils.getSPInfoByName(activity, "FBINFOSP", "gender"));
        CredentialManager.handAccount("g-7", "ann@gmail.example.com", "Ann G");
        Result google = new Result();
        CYISDKPlatform.getInstance().bindGoogleAccount(activity, google);
        assertEquals("g-7", new JSONObject(google.await()).getString("oid"));
        // Both binds land on the same guest account, under keys 5 and 6.
        assertEquals("fb-7", bindings(cyid).getJSONObject("5").getString("openid"));
        assertEquals("g-7", bindings(cyid).getJSONObject("6").getString("openid"));

        CYISDKPlatform.getInstance().bindEmail(activity, new Result());
        // Only checks that the Bind email screen appears; the Result passed in is never awaited.
        awaitScreen("Bind email");
    }
}
