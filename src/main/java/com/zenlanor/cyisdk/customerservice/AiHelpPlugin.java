/*
 * Plugin module that routes string commands addressed to "AiHelpPlugin" into the CSManager
 * singleton, which wraps the AIHelp customer service library. initPlugin starts CSManager's setup,
 * and startPlugin parses each command's params string and calls the matching CSManager method.
 * logout clears the stored customer, and directReturnFromSomeMethod answers the one synchronous
 * query about whether the service screen is showing. Parameters arrive as a single string: JSON
 * for entering the service and for setting customer info, plain text otherwise.
 */
package com.zenlanor.cyisdk.customerservice;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpPlugin extends CYPluginModule {

    public AiHelpPlugin(Context context) {
        super(context);
    }

    public AiHelpPlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        // The init result is only logged through this callback. Success or failure is not passed
        // on to whoever called initPlugin.
        CSManager.getInstance().init(mContext, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("AiHelpPlugin init onSuccess: " + s);
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.e("AiHelpPlugin init onError: " + e);
            }
        });
    }

    @Override
    public void startPlugin(String pluginName, String startName, String params, ISDKStringCallback<String> callback) {
        super.startPlugin(pluginName, startName, params, callback);
        // The base class always runs first. An empty plugin name, or any name other than
        // "AiHelpPlugin", stops after it.
        if (TextUtils.isEmpty(pluginName)) return;
        if (pluginName.equals("AiHelpPlugin")) {
            // A null startName throws NullPointerException in this switch. A name that matches no
            // case does nothing.
            switch (startName) {
                case "enterCustomerService":
                    if(TextUtils.isEmpty(params)){
                        LogUtil.e("AiHelpPlugin enterCustomerService param is null");
                        return;
                    }
                    //参数说明：
                    // entranceId : 进入AI客服的入口id String
                    // welcomMessage : 自定义欢迎语 String
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        // optString yields an empty string for a missing key. For example,
                        // {"entranceId":"E1"} opens entrance E1 with no custom welcome message.
                        String id = jsonObject.optString("entranceId");
                        String welcomMessage = jsonObject.optString("welcomMessage");
                        CSManager.getInstance().enterCustomerService(mContext, id, welcomMessage);
                        LogUtil.d("进入客服");
                    } catch (JSONException e) {
                        LogUtil.e("AiHelpPlugin enterCustomerService param parse error: " + e);
                    }
                    break;
                case "recordCriticalOperationLog":
                    //用户关键操作日志记录
                    if(TextUtils.isEmpty(params)){
                        LogUtil.e("AiHelpPlugin recordCriticalOperationLog param is null");
                        return;
                    }
                    // The raw params string is passed to the log file as is, without parsing.
                    CSManager.getInstance().recordCriticalOperationLog(mContext, params);
                    LogUtil.d("记录关键操作日志: " + params);
                    break;
                case "updateServicelanguage":
                    //设置客服语言
                    if (TextUtils.isEmpty(params)) {
                        LogUtil.e("AiHelpPlugin updateServicelanguage param is null");
                        return;
                    }
                    LanguageType[] languageTypes = LanguageType.values();
                    for (LanguageType languageType : languageTypes) {
                        // Matching is on the exact enum constant name and is case-sensitive. A
                        // value that names no constant leaves the language unchanged and logs
                        // nothing.
                        if (params.equals(languageType.name())) {
                            CSManager.getInstance().updateServicelanguage(languageType);
                            LogUtil.d("设置客服语言为：" + params);
                            break;
                        }
                    }
                    break;
                case "setCustomerInfo":
                    if(TextUtils.isEmpty(params)){
                        LogUtil.e("AiHelpPlugin setCustomerInfo param is null");
                        return;
                    }
                    //参数说明：
                    // userId : 游戏内区分用户的唯一id String
                    // userName : 游戏内玩家名称 String
                    // serverId: 游戏内区分服务器的唯一id String
                    // userTags : 用户标签 String
                    // extend : 附加数据
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String userId = jsonObject.optString("userId");
                        String userName = jsonObject.optString("userName");
                        String serverId = jsonObject.optString("serverId");
                        String userTags = jsonObject.optString("userTags");
                        // If extend is missing or is not a JSON object, customeData is null and
                        // CSManager sends an empty custom-data string.
                        JSONObject customeData = jsonObject.optJSONObject("extend");
                        CSUserInfo csUserInfo = new CSUserInfo(userId, userName, serverId, userTags, customeData);
                        CSManager.getInstance().setCustomerInfo(mContext, csUserInfo);
                        LogUtil.d("设置用户信息");
                    } catch (JSONException e) {
                        LogUtil.e("AiHelpPlugin setCustomerInfo param parse error: " + e);
                    }
                    break;
            }
        }
    }

    @Override
    public void logout(Context context) {
        super.logout(context);
        // After the base logout, the AIHelp user profile, login and push token are cleared.
        CSManager.getInstance().clearCustomerInfo();
        LogUtil.d("清除用户信息");
    }

    @Override
    public String directReturnFromSomeMethod(String pluginName, String startName, String params) {
        //获取SDK内部数据
        if (!TextUtils.isEmpty(pluginName) && pluginName.equals("AiHelpPlugin") && startName.equals("isShowingCustomerService")) {
            boolean isShowing = CSManager.getInstance().isShowingCustomerService();
            LogUtil.d("AiHelpPlugin directReturnFromSomeMethod isShowingCustomerService");
            return isShowing ? "true" : "false";
        }
        return super.directReturnFromSomeMethod(pluginName, startName, params);
    }


}
