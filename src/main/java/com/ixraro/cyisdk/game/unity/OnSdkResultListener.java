/*
 * Callback that delivers one SDK result as JSON text.
 */
package com.ixraro.cyisdk.game.unity;

/**
 * SDK结果回调：result 为 {"state_code":..,"message":..,"data":..} 的JSON文本
 */
public interface OnSdkResultListener {

    void onResult(String result);
}
