package com.ixraro.cyisdk.core.callback;

/**
 * 支付请求回调
 */
public interface CYPayRequestListener<T> {

    void onStart();

    void onSuccess(int code, T result);

    void onFailed(int code, String msg);
}
