package com.ixraro.cyisdk.core.callback;

/**
 * 插件结果回调：插件把每个结果交给 finish
 */
public interface ISDKStringCallback<T> {

    void finish(T result);
}
