package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * 账号请求回调：成功时带回结果码与文本
 */
public interface NewAccountCallback {

    void onSuccess(int code, String result);

    void onError(ISDKException e);
}
