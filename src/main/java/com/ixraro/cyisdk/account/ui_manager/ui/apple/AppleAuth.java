/*
 * Bridges an Apple sign-in web page back to native code. One shared instance is exposed to the
 * page as its JavaScript object. When the page calls callByJS, the reported result becomes a JSON
 * string for onSuccess, or a call to onCacel or onFailed, on whichever callback was set last.
 * clearInstance drops the shared object, so the next getInstance builds a new one with no
 * callback.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Apple安卓端
 */

public class AppleAuth {


    private static AppleAuth instance = new AppleAuth();

    public static AppleAuth getInstance() {
        if (instance == null) {
            synchronized (AppleAuth.class) {
                if (instance == null) {
                    instance = new AppleAuth();
                }
            }
        }
        return instance;
    }


    private Context mContext;

    /**
     * Only one listener is kept, and a later setAuthCallback replaces it; while it is null,
     * callByJS only logs.
     */
    private AppleAuthCallback mAuthListener;

    private AppleAuth() {
    }

    public void setAuthCallback(AppleAuthCallback callback) {
        this.mAuthListener = callback;
    }

    /**
     * 供网页中的JS回调授权结果
     */

    @JavascriptInterface
    public void callByJS(String result, String cysid, String cyid, String openid, String nick, String errorcode) {
        LogUtil.d("callByJS result: " + result + ", cyid: " + cyid + ", openid: " + openid + ", nick: " + nick + ", errorcode: " + errorcode);
        // Success is signalled only by the exact string "true"; any other value, including
        // "false", takes the error-code branch.
        if (result.equals("true")) {
            if (mAuthListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cyid", cyid);
                    jsonObject.put("cysid", cysid);
                    // A missing openid becomes an empty string and a missing nick becomes "Apple
                    // User", so the JSON always carries both keys.
                    jsonObject.put("openId", (openid == null ? "" : openid));
                    jsonObject.put("nick", (nick == null ? "Apple User" : nick));
                    mAuthListener.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mAuthListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN);
                }

            }
        } else {
            if (mAuthListener != null) {
                // errorcode must be a decimal integer string; -1017 is reported as a cancel, and
                // every other value is passed to onFailed as parsed.
                if (Integer.valueOf(errorcode) == -1017) {
                    mAuthListener.onCacel();
                } else {
                    mAuthListener.onFailed(Integer.valueOf(errorcode));
                }
            }
        }
    }

    public static void clearInstance() {
        instance = null;
    }

}
