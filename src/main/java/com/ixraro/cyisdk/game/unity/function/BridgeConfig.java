/*
 * Asks the platform for the host setting and reports it to Unity through the listener: a success
 * string is wrapped with getJsonData under HOST_SUCCESS, and an SDK exception becomes HOST_FAILED
 * with its error code and message.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

public class BridgeConfig extends BridgeBase {

    public static void getHost(Activity mActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getHost(mActivity,
                new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onResult(baseCallbackResult(ResultCode.HOST_SUCCESS, getJsonData(s)));
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onResult(baseCallbackResult(ResultCode.HOST_FAILED, baseError(e.getErrCode(), e.getMessage())));
                    }
                }
        );
    }
}
