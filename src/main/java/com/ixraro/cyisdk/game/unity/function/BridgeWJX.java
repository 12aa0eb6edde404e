/*
 * Static Unity bridge methods that parse a JSON parameter string and pass it to a questionnaire
 * plugin singleton.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.wjx.WJPlugin;
import com.ixraro.cyisdk.wjx.WJXPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity entry points for questionnaires: the third-party one (WJXPlugin) and the own one
 * (WJPlugin). Each takes its parameters as a JSON object string; nothing is reported back.
 */
public class BridgeWJX extends BridgeBase {

    public static void loadQuestionnaire(Activity mActivity, String json) {
        LogUtil.i("loadQuestionnaire() start; json = " + json);
        // A null from toJson is still passed on; the plugin decides what to do with it.
        WJXPlugin.getInstance().loadQuestionnaire(mActivity, toJson(json));
    }

    public static void loadCYQuestionnaire(Activity mActivity, String json) {
        LogUtil.i("loadCYQuestionnaire() start; json = " + json);
        WJPlugin.getInstance().loadQuestionnaire(mActivity, toJson(json));
    }

    /**
     * Text that is not a JSON object gives null, which the plugins refuse.
     */
    private static JSONObject toJson(String json) {
        // Null or empty text gives null without any parse attempt.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not a JSON object, such as a JSON array or plain words, fails to parse
            // and is logged, giving null.
            LogUtil.e("questionnaire json parse error: " + e);
            return null;
        }
    }
}
