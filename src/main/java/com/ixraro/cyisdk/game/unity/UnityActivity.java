/*
 * Runs the Unity player activity and keeps the platform SDK in step with it by passing each
 * lifecycle, new-intent, activity-result and permission-result callback on after the superclass
 * has handled it. In onCreate it registers itself with GameBridge together with a listener, so
 * that SDK results reach Unity as messages to a fixed GameObject. A result that does not name a
 * method goes to the shared onCommonResult handler.
 */
package com.ixraro.cyisdk.game.unity;

import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity版本SDK使用的继承自Unity Activity的Activity
 * 所有Activity的生命周期均需调用CYISDKPlatform对应函数以保证插件的正常运行；
 */

public class UnityActivity extends UnityPlayerActivity {

    /**
     * UnitySendMessage finds the receiving GameObject by this name, so the Unity scene needs an
     * object with exactly this name or the results are not delivered.
     */
    public static final String CALLBACK_OBJ_NAME = "cysdk_cb_obj";
    //Unity公共回调函数
    public static final String CB_COMMON_RESULT = "onCommonResult";

    public void sendCallback(String result) {
        sendCallback(CB_COMMON_RESULT, result);
    }

    /**
     * A null result is sent as an empty string, so the message always carries a string argument.
     */
    public void sendCallback(String methodName, String result) {
        if (result == null) {
            result = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_OBJ_NAME, methodName, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so the platform sees an activity that Unity has already
        // set up, and it runs before the bridge can start any SDK call.
        CYISDKPlatform.getInstance().onCreate(this, savedInstanceState);

        GameBridge.setActivity(UnityActivity.this);
        // Each result from the bridge goes to onCommonResult, and Unity tells the results apart by
        // their content.
        GameBridge.setCallback(new OnSdkResultListener() {
            @Override
            public void onResult(String callbackResult) {
                sendCallback(callbackResult);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CYISDKPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYISDKPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYISDKPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CYISDKPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CYISDKPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwarded calls, this one does not pass the activity.
        CYISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
