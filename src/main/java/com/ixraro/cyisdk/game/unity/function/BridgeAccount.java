/*
 * Exposes account actions (init, login, logout, binding, take-over codes, bind info and the deep
 * link) as static calls that forward to the platform singleton. Each async call wraps the SDK
 * outcome with baseCallbackResult: the success path takes a ResultCode and the SDK data run
 * through getJsonData, and the error path takes a ResultCode and baseError built from the
 * exception's code and message. The wrapped result then goes to the OnSdkResultListener. Input
 * checks that fail only log and return, so in those cases the listener is never called.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拆分出账号相关功能的函数
 *
 */

public class BridgeAccount extends BridgeBase {

    /**
     * biName is passed to the platform init unchanged. The callback receives INIT_SUCCESS with the
     * SDK data, or INIT_FAILED with the error code and message.
     */
    public static void initSDK(Activity activity, String biName, final OnSdkResultListener callback) {
        LogUtil.i("initSDK() start; biName = " + biName);
        CYISDKPlatform.getInstance().init(activity, biName, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onResult(baseCallbackResult(ResultCode.INIT_SUCCESS, getJsonData(data)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.INIT_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * Login works by asking the platform for the session id. The SDK's JSON decides which of two
     * result codes Unity receives.
     */
    public static void login(Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("login() start;");
        CYISDKPlatform.getInstance().getCYSID(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // If the data cannot be parsed as JSON, the catch below reports LOGIN_FAILED
                    // with ERR_CD_UNKNOWN instead of leaving Unity without a reply.
                    JSONObject jsonObject = new JSONObject(data);
                    String loginType = jsonObject.optString("loginType");
                    String cyid = jsonObject.optString("cyid");
                    String cysid = jsonObject.optString("cysid");

                    // For example, {"loginType":"yjcode","cyid":"","cysid":""} yields
                    // TAKEOVERCODE_BUTTON_CLICK, while the same loginType with a cyid of "123"
                    // yields LOGIN_SUCCESS. optString returns "" for a missing key, so a missing
                    // id counts as empty, and a missing loginType never matches "yjcode".
                    if (loginType.equals("yjcode") && StringUtils.isEmpty(cyid) && StringUtils.isEmpty(cysid)) {
                        callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_BUTTON_CLICK, getJsonData(data)));
                    } else {
                        callback.onResult(baseCallbackResult(ResultCode.LOGIN_SUCCESS, getJsonData(data)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, baseError(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage())));
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.LOGIN_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * Only the platform token is cleared, and no result is sent back to Unity.
     */
    public static void logout(Activity activity) {
        LogUtil.i("logout() start;");
        CYISDKPlatform.getInstance().cleanToken(activity);
    }


    /**
     * bindType is matched without regard to case against five names, so "Google" and "google" both
     * choose LOGIN_TYPE_GOOGLE. A null bindType throws at the first comparison. Any other value
     * starts no bind and never calls the callback.
     */
    public static void bindAccount(final Activity activity, final String bindType, final OnSdkResultListener callback) {
        LogUtil.i("bindAccount() start; bindType = " + bindType);
        if (bindType.equalsIgnoreCase("email")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_EMAIL, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The caller's bindType string is echoed back as given, with its original
                    // case.
                    callbackBindAccountSuccess(bindType, data, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType , e, callback);
                }
            });
        }else if (bindType.equalsIgnoreCase("facebook")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_FACEBOOK, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    callbackBindAccountSuccess(bindType, data, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType , e, callback);
                }
            });
        }else if (bindType.equalsIgnoreCase("google")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_GOOGLE, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    callbackBindAccountSuccess(bindType, data, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType , e, callback);
                }
            });
        }else if (bindType.equalsIgnoreCase("twitter")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_TWITTER, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    callbackBindAccountSuccess(bindType, data, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType , e, callback);
                }
            });
        }else if (bindType.equalsIgnoreCase("apple")) {
            CYISDKPlatform.getInstance().bindThirdAccount(activity, CYISDKLoginType.LOGIN_TYPE_APPLE, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    callbackBindAccountSuccess(bindType, data, callback);
                }

                @Override
                public void onError(ISDKException e) {
                    callbackBindAccountFail(bindType , e, callback);
                }
            });
        }
    }


    /**
     * Adds bindType to the SDK's JSON so Unity can tell which bind finished. Empty or non-JSON data
     * still reports the bind, with bindType alone.
     */
    private static void callbackBindAccountSuccess(String bindType, String data, OnSdkResultListener callback) {
        try {
            JSONObject object = getJsonData(data);
            if (object == null) {
                object = new JSONObject();
            }
            // If this put throws, the exception is only logged and the callback is not called.
            object.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_SUCCESS, object));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("callbackBindAccountSuccess Exception = " + e);
        }
    }

    /**
     * The error JSON from baseError is extended with bindType. If the put fails, the failure is
     * only logged and Unity gets no reply.
     */
    private static void callbackBindAccountFail(String bindType, ISDKException e, OnSdkResultListener callback) {
        JSONObject object = baseError(e.getErrCode(), e.getMessage());
        try {
            object.put("bindType", bindType);
            callback.onResult(baseCallbackResult(ResultCode.BINDACCOUNT_FAILED, object));
        } catch (JSONException e2) {
            e2.printStackTrace();
            LogUtil.e("callbackBindAccountFail Exception = " + e2);
        }
    }


    /**
     * A null or empty password returns at once without calling the callback, so Unity waits with
     * no result.
     */
    public static void getTakeOverCode(Activity activity, String takeOverCodePassword, final OnSdkResultListener callback) {
        if (TextUtils.isEmpty(takeOverCodePassword)) {
            LogUtil.e("getTakeOverCode() 'password' parameter cannot be empty");
            return;
        }
        CYISDKPlatform.getInstance().getTakeOverCode(activity, takeOverCodePassword, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_GET_SUCCESS, getJsonData(data)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_GET_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * data must be a JSON object string, for example {"takeOverCode":"ABC123","password":"pw"}.
     * Empty data or unparsable data returns without calling the callback.
     */
    public static void loginWithTakeOverCode(Activity activity, String data, final OnSdkResultListener callback) {
        if (TextUtils.isEmpty(data)) {
            LogUtil.e("loginWithTakeOverCode() parameter cannot be empty");
            return;
        }

        String takeOverCode;
        String password;
        try {
            JSONObject object = new JSONObject(data);
            // A missing key becomes "", so {"takeOverCode":"ABC123"} logs in with an empty
            // password rather than failing here.
            takeOverCode = object.optString("takeOverCode");
            password = object.optString("password");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("loginWithTakeOverCode Exception = " + e );
            return;
        }

        CYISDKPlatform.getInstance().LoginWithTakeOverCode(activity, takeOverCode, password, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_LOGIN_SUCCESS, getJsonData(data)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_LOGIN_FAILED, baseError(e.getErrCode(),  e.getMessage())));
            }
        });
    }

    /**
     * As in getTakeOverCode, an empty password returns without calling the callback.
     */
    public static void updateTakeOverCodePassword(Activity activity, String takeOverCodePassword, final OnSdkResultListener callback) {
        if (TextUtils.isEmpty(takeOverCodePassword)) {
            LogUtil.e("updateTakeOverCodePassword() 'password' parameter cannot be empty");
            return;
        }
        CYISDKPlatform.getInstance().updateTakeOverCodePassWord(activity, takeOverCodePassword, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Any data the SDK returns on success is dropped, and Unity receives an empty JSON
                // object.
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_UPDATE_SUCCESS, new JSONObject()));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_UPDATE_FAILED, baseError(e.getErrCode(),  e.getMessage())));
            }
        });
    }

    /**
     * The query needs no input. The reply is either TAKEOVERCODE_QUERY_SUCCESS with the SDK data
     * or TAKEOVERCODE_QUERY_FAILED with the error.
     */
    public static void searchTakeOverCode(Activity activity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().searchTakeOverCode(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_QUERY_SUCCESS, getJsonData(data)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TAKEOVERCODE_QUERY_FAILED, baseError(e.getErrCode(),  e.getMessage())));
            }
        });
    }

    /**
     * The role and server details go straight to the platform. No result is reported back to
     * Unity.
     */
    public static void externalLogin(Activity activity, String roleId, String roleName, String serverId, String serverName) {
        CYISDKPlatform.getInstance().externalLogin(activity, roleId, roleName, serverId, serverName);
    }

    /**
     * The bind info string from the SDK is passed through getJsonData unchanged.
     */
    public static void getBindInfo(Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getBindInfo() start;");
        CYISDKPlatform.getInstance().getBindInfo(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String bindInfo) {
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_SUCCESS, getJsonData(bindInfo)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.BINDINFO_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    public static void getDeepLink(Activity activity, final OnSdkResultListener callback) {
        // ISDKStringCallback has only finish and no error path, so this method can only report
        // GET_DEEPLINK_SUCCESS.
        CYISDKPlatform.getInstance().getDeepLink(activity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String deepLink) {
                LogUtil.d("BridgeAccount getDeepLink() deepLink = " + deepLink);
                // The deep link value goes through getJsonData as it is, whatever it holds.
                callback.onResult(baseCallbackResult(ResultCode.GET_DEEPLINK_SUCCESS, getJsonData(deepLink)));
            }
        });
    }
}
