package com.ixraro.cyisdk.account.ui_manager.ui.apple;

/**
 * Apple 网页授权结果：成功带回账号 JSON，取消，或失败码
 */
public interface AppleAuthCallback {

    void onSuccess(String result);

    void onCacel();

    void onFailed(int errorcode);
}
