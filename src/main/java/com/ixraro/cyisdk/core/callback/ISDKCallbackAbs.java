package com.ixraro.cyisdk.core.callback;

/**
 * 带开始、结束通知的回调：请求发出前调用 onStart，请求结束后调用 onFinish
 */
public abstract class ISDKCallbackAbs<T> implements ISDKCallback<T> {

    public abstract void onStart();

    public abstract void onFinish();
}
