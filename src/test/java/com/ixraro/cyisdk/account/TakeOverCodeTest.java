/*
 * Follows a take-over code through its life. A guest logs in, creates a code with a password,
 * finds it again and changes the password, then logs out and signs in with the code. The failed
 * logins must leave no account saved, and the final login must save the account the code was made
 * for.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Test;

/** Take-over codes from Unity: create, search, change the password, and log in on another device. */
public class TakeOverCodeTest extends AccountTestBase {

    private static Runnable login(String code, String password) throws Exception {
        // The code and password reach Unity's call as one JSON string, built once, so every run of
        // the Runnable sends the same text.
        final String data = new JSONObject().put("takeOverCode", code).put("password", password).toString();
        return () -> GameBridge.loginWithTakeOverCode(data);
    }

    @Test
    public void aCodeLogsInOnlyWithItsPassword() throws Exception {
        startSdk("guest");
        String cyid = guestLogin().getString("cyid");
        // Searching before any code exists fails with 10994, the same err_code a code that does
        // not exist gets at login.
        assertEquals(10994, fails(316, GameBridge::searchTakeOverCode).getInt("err_code"));

        String code = succeeds(312, () -> GameBridge.getTakeOverCode("secret1")).getString("takeOverCode");
        // The create request must carry the guest's cyid, which ties the code to that account.
        assertEquals(cyid, awaitRequest("/foreign/V3/yjcode/create").param("cyid"));
        assertEquals(code, succeeds(316, GameBridge::searchTakeOverCode).getString("takeOverCode"));
        succeeds(314, () -> GameBridge.updateTakeOverCodePassword("secret2"));

        // another device: no saved account
        GameBridge.logout();
        // After the change the first password no longer works; it fails with 10993 and the message
        // shown.
        JSONObject wrong = fails(310, login(code, "secret1"));
        assertEquals(10993, wrong.getInt("err_code"));
        assertEquals("The password of the take-over code is wrong.", wrong.getString("message"));
        assertEquals(10994, fails(310, login("NO-SUCH", "secret2")).getInt("err_code"));
        // An empty saved cyid shows that neither failed login saved an account.
        assertEquals("", SPUtils.getCYIDSP(activity));

        JSONObject loggedIn = succeeds(310, login(code, "secret2"));
        assertEquals(cyid, loggedIn.getString("cyid"));
        assertEquals("yjcode", loggedIn.getString("loginType"));
        assertEquals(cyid, SPUtils.getCYIDSP(activity));
        // The session held in memory is the one the login answer returned.
        assertEquals(loggedIn.getString("cysid"), AccountManager.isdk_accountInfo.getCySid());
    }
}
