/*
 * Turns the extras of a push broadcast into JSON text and hands it to GcmManager, which drops it
 * when no game listener is registered.
 */
package com.ixraro.cyisdk.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.manager.GcmManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送服务转来的前台消息（type: message / AIHelp / delete），以 JSON 交给游戏的推送监听
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject message = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a missing extra is simply
            // absent from the JSON.
            message.put("type", intent.getStringExtra("type"));
            message.put("title", intent.getStringExtra("title"));
            message.put("msg", intent.getStringExtra("msg"));
            if (intent.hasExtra("uid")) {
                message.put("uid", intent.getStringExtra("uid"));
            }
        } catch (JSONException e) {
            // On a JSON error, the fields added so far are still forwarded.
            LogUtil.e("PushReceiver error: " + e);
        }
        GcmManager.getInstance().onPushMessage(message.toString());
    }
}
