package com.ixraro.cyisdk.core.callback;

/**
 * 消息回调：把一条消息交回调用方
 */
public interface ISDKMsgCallback {

    void getMsg(String msg);
}
