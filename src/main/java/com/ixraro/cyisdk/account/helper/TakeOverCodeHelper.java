/*
 * Sends take-over code requests to the user server and turns the replies into listener calls.
 * Every public method builds a parameter map and goes through post, which checks the network,
 * sends the request, and reads the code and info fields of the JSON reply. Only the code login,
 * flagged by isLogin, changes state: it replaces AccountManager's current account and saves its
 * ids and login type to preferences. The other methods send the current account's cyid, so an
 * account must already be set.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Take-over codes (yjcode): a code and password that move the current account to another device.
 * Create, change the password and search work on the current account; login switches to the
 * account of a code. Server codes come back with the text of "cyisdk_server_code_<code>"
 * (10993 wrong password, 10994 unknown code).
 */
public class TakeOverCodeHelper extends BaseHelper {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static TakeOverCodeHelper instance = new TakeOverCodeHelper();

    public static TakeOverCodeHelper getInstance() {
        return instance;
    }

    private TakeOverCodeHelper() {
    }

    /**
     * Gives the current account a take-over code with this password; the result is the server's
     * info, {"takeOverCode":".."}.
     */
    public void getTakeOverCode(Context context, String password, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads the cyid of the account set on AccountManager, so a login must have happened
        // first.
        params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
        params.put("password", password);
        post(context, URLConstants.SDK_A_API_PATH_GetTOCode, params, false, listener);
    }

    /**
     * Sends the current cyid and the new password; on success the listener gets the server's info
     * object, or {} when there is none.
     */
    public void updateTakeOverCodePassWord(Context context, String password, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
        params.put("password", password);
        post(context, URLConstants.SDK_A_API_PATH_TOCodeReset, params, false, listener);
    }

    /**
     * Logs in to the account of the code; like the other logins it becomes the current account
     * and is saved. The result is {"cyid","cysid","loginType":"yjcode"}.
     */
    public void LoginWithTakeOverCode(Context context, String takeOverCode, String password, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("yjcode", takeOverCode);
        params.put("password", password);
        // The device id and local IP are sent with the code and password on this login request
        // only.
        params.put("device", SystemUtils.getDeviceId(context));
        params.put("ip", NetWorkUtil.getLocalIpAddress(context));
        post(context, URLConstants.SDK_A_API_PATH_TOCodeLogin, params, true, listener);
    }

    /**
     * The take-over code of the current account, {"takeOverCode":".."}.
     */
    public void searchTakeOverCode(Context context, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cyid", AccountManager.isdk_accountInfo.getCyId());
        post(context, URLConstants.SDK_A_API_PATH_TOCodeSearch, params, false, listener);
    }

    /**
     * Shared request path. isLogin chooses between passing the info object back as it is and
     * turning it into the current saved account.
     */
    private void post(final Context context, String path, Map<String, String> params, final boolean isLogin,
                      final RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // Offline requests fail at once, and nothing is sent.
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {
            // The full URL is the user server base from AppInfoUtil followed by the path constant.
            HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String content = new String(responseBody);
                        LogUtil.d("TakeOverCodeHelper onSuccess: " + content);
                        JSONObject resultInfo = new JSONObject(content);
                        // A reply without "code" makes getString throw, which the catch below
                        // reports as ERR_CD_UNKNOWN.
                        String code = resultInfo.getString("code");
                        if (!code.equals("0")) {
                            // For example, code "10993" gives onFailed(10993, text of
                            // cyisdk_server_code_10993). A non-numeric code makes parseInt throw,
                            // which the catch reports as ERR_CD_UNKNOWN.
                            listener.onFailed(Integer.parseInt(code),
                                    context.getString(ResourcesUtil.getString("cyisdk_server_code_" + code)));
                            return;
                        }
                        // getString followed by a new parse accepts info either as a nested object
                        // or as a JSON string; a missing info gives {}.
                        JSONObject info = resultInfo.has("info") ? new JSONObject(resultInfo.getString("info")) : new JSONObject();
                        if (!isLogin) {
                            listener.onSuccess(0, info.toString());
                            return;
                        }
                        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
                        // Both ids are required here; a reply missing either one throws before any
                        // account or preference is changed.
                        accountInfo.setCyId(info.getString("cyid"));
                        accountInfo.setCySid(info.getString("cysid"));
                        accountInfo.setLoginType("yjcode");
                        // The new account replaces the current one in memory and then in
                        // preferences, so later calls that read the cyid use the account behind
                        // the code.
                        AccountManager.setIsdk_accountInfo(accountInfo);
                        SPUtils.setCYIDSP(context, accountInfo.getCyId());
                        SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                        SPUtils.setCYLoginType(context, "yjcode");

                        JSONObject result = new JSONObject();
                        result.put("cyid", accountInfo.getCyId());
                        result.put("cysid", accountInfo.getCySid());
                        result.put("loginType", "yjcode");
                        // Like a guest, a code login carries no third-party ids.
                        if (AppInfoUtil.getEnableFacebookBusiness()) {
                            // The empty ids are also saved, so ids left from an earlier
                            // third-party login are overwritten.
                            result.put("openid", "");
                            result.put("unionid", "");
                            SPUtils.setCPOpenId(context, "");
                            SPUtils.setCPUnionId(context, "");
                        }
                        listener.onSuccess(0, result.toString());
                    } catch (Exception e) {
                        LogUtil.e(e);
                        // Covers bad JSON, a missing field, a bad code and a failed preference
                        // write; the exception message is passed on.
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        // A failure body goes to BaseHelper.onFailed, which reads client_message
                        // and keeps the HTTP status as the code.
                        onFailed(context, statusCode, new String(responseBody), listener);
                    } else {
                        // With no body there is nothing to parse, so a fixed unknown-error text is
                        // used.
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            // Catches errors thrown while building or sending the request, before any reply
            // arrives.
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
