package com.ixraro.cyisdk.core.callback;

/**
 * 带结果码的回调
 */
public interface CYISDKResultCallback<T> {

    void onResult(int code, String msg, T data);
}
