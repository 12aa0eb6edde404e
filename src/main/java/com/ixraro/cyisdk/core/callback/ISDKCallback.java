package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * SDK 通用异步回调：成功带结果，失败带错误码与信息
 */
public interface ISDKCallback<T> {

    void onSuccess(T t);

    void onError(ISDKException e);
}
