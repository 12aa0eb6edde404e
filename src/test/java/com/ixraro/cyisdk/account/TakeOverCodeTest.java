package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

/** Take-over codes: create, search, change the password, and log in on another device. */
public class TakeOverCodeTest extends AccountTestBase {

    private JSONObject login(String code, String password) throws Exception {
        Result result = new Result();
        AccountManager.getInstance().LoginWithTakeOverCode(activity, code, password, result);
        return result.await();
    }

    private ISDKException loginError(String code, String password) {
        Result result = new Result();
        AccountManager.getInstance().LoginWithTakeOverCode(activity, code, password, result);
        return result.awaitError();
    }

    @Test
    public void aCodeLogsInOnlyWithItsPassword() throws Exception {
        String cyid = guestLogin().getString("cyid");
        Result created = new Result();
        AccountManager.getInstance().getTakeOverCode(activity, "secret1", created);
        String code = created.await().getString("takeOverCode");
        assertEquals(cyid, awaitRequest("/foreign/V3/yjcode/create").param("cyid"));

        Result searched = new Result();
        AccountManager.getInstance().searchTakeOverCode(activity, searched);
        assertEquals(code, searched.await().getString("takeOverCode"));

        Result updated = new Result();
        AccountManager.getInstance().updateTakeOverCodePassWord(activity, "secret2", updated);
        updated.await();

        // another device: no saved account
        AccountManager.getInstance().cleanToken(activity);
        ISDKException wrong = loginError(code, "secret1");
        assertEquals(10993, wrong.getErrCode());
        assertEquals("The password of the take-over code is wrong.", wrong.getMessage());
        assertEquals(10994, loginError("NO-SUCH", "secret2").getErrCode());
        assertEquals("", SPUtils.getCYIDSP(activity));

        JSONObject login = login(code, "secret2");
        assertEquals(cyid, login.getString("cyid"));
        assertEquals("yjcode", login.getString("loginType"));
        assertEquals(cyid, SPUtils.getCYIDSP(activity));
        assertEquals(login.getString("cysid"), AccountManager.isdk_accountInfo.getCySid());
    }

    @Test
    public void searchWithoutACodeFails() throws Exception {
        guestLogin();
        Result searched = new Result();
        AccountManager.getInstance().searchTakeOverCode(activity, searched);
        assertEquals(10994, searched.awaitError().getErrCode());
    }
}
