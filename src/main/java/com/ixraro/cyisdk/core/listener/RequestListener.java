package com.ixraro.cyisdk.core.listener;

/**
 * 网络请求响应
 */
public interface RequestListener<T> {

    void onSuccess(int code, T result);

    void onFailed(int code, String msg);
}
