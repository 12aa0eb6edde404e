/*
 * Opens a signed questionnaire from a caller-supplied JSON object. loadQuestionnaire checks the
 * url, roleId and serverId fields. checkAndSign builds a signature from app, account and device
 * values and adds them to the JSON. getUrlWithQueryString turns the JSON into query parameters,
 * and startQuestionnaireActivity opens QuestionnaireActivity with type "cy". Input problems are
 * shown to the user as Toasts rather than thrown.
 */
package com.ixraro.cyisdk.wjx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线调查问卷入口类-CY使用
 */
public class WJPlugin {

    /**
     * Set by loadQuestionnaire before startQuestionnaireActivity uses it, and kept until the next
     * call.
     */
    private Context mContext;

    /**
     * Created when the class is initialized. getInstance returns this same object.
     */
    private static WJPlugin instance = new WJPlugin();

    /**
     * 获取WJPlugin实例
     */
    public static WJPlugin getInstance() {
        if (instance == null) {
            synchronized (WJPlugin.class) {
                if (instance == null) {
                    instance = new WJPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 加载问卷接口-CY使用
     * @param jsonObject json合法检测/请求参数生成：验签/跳转界面打开
     */
    public void loadQuestionnaire(Context context, JSONObject jsonObject) {
        // Rejects a missing context or JSON, or an empty url, roleId or serverId. The Toast is
        // shown only when there is a context to show it with.
        if (context == null || jsonObject == null ||
                StringUtils.isEmpty(jsonObject.optString("url")) ||
                StringUtils.isEmpty(jsonObject.optString("roleId")) ||
                StringUtils.isEmpty(jsonObject.optString("serverId"))) {
            if (context != null) {
                Toast.makeText(context, "illegal format or missing url/roleId/serverId", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // checkInit and the click event run only after the input passes the first check.
        CheckUtil.checkInit(context);
        MBILogManager.sendExtendSdkEvent(context, EventType.QUESTION_CLICK.getStart(), Collections.singletonList(EventTag.QUESTION_CY), "");
        mContext = context;
        try {
            if (jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))) {
                // QuestionnaireUtil.isHttp decides whether the url is accepted. Any exception
                // while signing or encoding lands in the catch below, which shows the generic
                // unknown-error Toast.
                if (QuestionnaireUtil.isHttp(jsonObject.getString("url"))) {
                    //url合法性检测
                    String wjUrl = checkAndSign(context, jsonObject);
                    LogUtil.d("questionnaire plugin url = " + wjUrl);
                    startQuestionnaireActivity(wjUrl);
                } else {
                    Toast.makeText(context, "url using bad/illegal format or missing url", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtil.e("questionnaire plugin json lack \"url\" key");
                Toast.makeText(context, "url using bad/illegal format or missing url", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.e("questionnaire plugin url encode error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 问卷验签+拼接参数
     */
    private String checkAndSign(Context context, JSONObject jsonObject) throws Exception {
        String wjUrl = jsonObject.getString("url");
        String appKey = AppInfoUtil.getAppKey();
        String appSecret = AppInfoUtil.getAppSecret();
        String cyId = AccountManager.isdk_accountInfo.getCyId();
        // roleId and serverId were already checked non-empty in loadQuestionnaire, so getString
        // finds them here.
        String roleId = jsonObject.getString("roleId");
        String serverId = jsonObject.getString("serverId");
        String deviceId = SystemUtils.getDeviceId(context);
        String remark = jsonObject.optString("remark");
        /**
         * sign = AppKey+AppSecret+CyId+RoleId+ServerId+deviceId+Remark(urlEncode，非空时)
         * remark、RoleId为用户传入对应的值
         */
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appKey)
                .append(appSecret)
                .append(cyId)
                .append(roleId)
                .append(serverId)
                .append(deviceId);
        String originText;
        // remark joins the signed text only when it is non-empty, and only in URL-encoded form.
        // For example, remark "a b" adds "a+b".
        if (!StringUtils.isEmpty(remark)) {
            stringBuilder.append(URLEncoder.encode(remark,"utf-8"));
        }
        originText = stringBuilder.toString();
        String sign = SignUtil.createQuestionSign(context, originText);
        // These puts change the caller's own JSONObject. All its keys, including these, then
        // become query parameters.
        jsonObject.put("appkey", appKey);
        jsonObject.put("cyId", cyId);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("sign", sign);
        //拼接url参数，拼接string
        return getUrlWithQueryString(wjUrl, jsonObject);
    }

    /**
     * 跳转问卷界面
     */
    private void startQuestionnaireActivity(String intentUrl) {
        LogUtil.d("questionnaire plugin intent activity");
        Intent intent = new Intent(mContext, QuestionnaireActivity.class);
        intent.putExtra("intentUrl", intentUrl);
        intent.putExtra("question_type", "cy");
        mContext.startActivity(intent);
    }

    /**
     * 返回带参数的url
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    private String getUrlWithQueryString(String baseUrl, JSONObject json) throws JSONException, UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(baseUrl);
        if (json != null) {
            // Uses "&" when the base URL already contains "?", and "?" otherwise, so the
            // parameters join an existing query.
            stringBuffer.append(baseUrl.contains("?") ? "&" : "?");
            Iterator<String> jsonIt = json.keys();
            while (jsonIt.hasNext()) {
                String key = jsonIt.next();
                String value = json.optString(key);
                // 跳过 url 字段及为空的 remark 字段，其余字段 encode 后拼接
                if (!(key.equals("url") ||
                        (key.equals("remark") && StringUtils.isEmpty(value)))) {
                    // Each value is URL-encoded, while keys are appended as they are. Keys follow
                    // the JSONObject iterator's order, and "&" is added only when the iterator has
                    // another key.
                    stringBuffer.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                    if (jsonIt.hasNext()) {
                        stringBuffer.append("&");
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

}
