/*
 * Opens a third-party questionnaire from a caller-supplied JSON object. setSoJumpParam appends a
 * URL-encoded sojumpparm, using the caller's value or the account's cyId when none is given.
 * getPluginReqArgs then appends every other JSON key as a query parameter.
 * startQuestionnaireActivity opens QuestionnaireActivity with type "wjx". One StringBuffer carries
 * the URL through both appending steps. mContext keeps the last context given, for starting the
 * activity.
 */
package com.ixraro.cyisdk.wjx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.wjx.UI.QuestionnaireActivity;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线调查问卷入口类-三方问卷使用
 */
public class WJXPlugin {

    private Context mContext;

    /**
     * Created when the class is initialized. getInstance returns this same object.
     */
    private static WJXPlugin instance = new WJXPlugin();

    /**
     * 获取WJXPlugin实例
     */
    public static WJXPlugin getInstance() {
        if (instance == null) {
            synchronized (WJXPlugin.class) {
                if (instance == null) {
                    instance = new WJXPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * 加载问卷接口-三方使用
     * @param jsonObject json合法检测/请求参数生成/跳转界面打开
     */
    public void loadQuestionnaire(Context context, JSONObject jsonObject) {
        // Unlike the signed entry point, a null context or JSON returns silently with no Toast,
        // and roleId and serverId are not required.
        if (context == null || jsonObject == null) {
            return;
        }
        CheckUtil.checkInit(context);
        MBILogManager.sendExtendSdkEvent(context, EventType.QUESTION_CLICK.getStart(), Collections.singletonList(EventTag.QUESTION_WJX), "");
        mContext = context;
        try {
            if (jsonObject.has("url")&& !TextUtils.isEmpty(jsonObject.getString("url"))) {
                String wjUrl = jsonObject.getString("url");
                if (QuestionnaireUtil.isHttp(wjUrl)) {
                    //url合法性检测
                    StringBuffer params = getSoJumpParam(jsonObject, wjUrl);
                    getPluginReqArgs(jsonObject, params);
                    wjUrl = params.toString();
                    LogUtil.d("questionnaire plugin url = " + wjUrl);
                    startQuestionnaireActivity(wjUrl);
                } else {
                    Toast.makeText(context, "url using bad/illegal format or missing url", Toast.LENGTH_SHORT).show();
                }
            } else {
                LogUtil.e("questionnaire plugin json lack \"url\" key");
                Toast.makeText(context, "url using bad/illegal format or missing url", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            LogUtil.e("questionnaire plugin json parse error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("questionnaire plugin url encode error : " + e.getMessage());
            Toast.makeText(context, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取跳转参数
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    private StringBuffer getSoJumpParam(JSONObject jsonObject, String wjUrl) throws JSONException, UnsupportedEncodingException {
        String params;
        String cyId = AccountManager.isdk_accountInfo.getCyId();
        // Falls back to the account's cyId when sojumpparm is absent or empty.
        if (jsonObject.has("sojumpparm") && !TextUtils.isEmpty(jsonObject.getString("sojumpparm"))) {
            params = jsonObject.getString("sojumpparm");
        } else {
            params = cyId;
        }

        return setSoJumpParam(wjUrl, params);
    }

    /**
     * 设置soJumpParam参数
     */
    private StringBuffer setSoJumpParam(String wjUrl, String param) throws UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer();
        LogUtil.d("questionnaire plugin params = " + param);
        //对参数进行urlEncode
        param = URLEncoder.encode(param, "utf-8");
        LogUtil.d("questionnaire plugin params length = " + param.length());
        // Example: a base ending in "?a=1" with param "x y" gives "?a=1&sojumpparm=x+y".
        stringBuffer.append(wjUrl).append(wjUrl.contains("?") ? "&" : "?").append("sojumpparm").append("=").append(param);
        return stringBuffer;
    }

    /**
     * 跳转问卷界面
     */
    private void startQuestionnaireActivity(String intentUrl) {
        LogUtil.d("questionnaire plugin intent activity");
        Intent intent = new Intent(mContext, QuestionnaireActivity.class);
        intent.putExtra("intentUrl", intentUrl);
        intent.putExtra("question_type", "wjx");
        mContext.startActivity(intent);
    }

    /**
     * 获取其他参数
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    private void getPluginReqArgs(JSONObject jsonObject, StringBuffer params) throws JSONException, UnsupportedEncodingException {
        if (jsonObject == null) return;
        Iterator<String> jsonIt = jsonObject.keys();
        while (jsonIt.hasNext()) {
            String key = jsonIt.next();
            String value = jsonObject.getString(key);
            // url and sojumpparm are skipped because they are already in the URL. Every other key
            // is appended with its URL-encoded string value.
            if (!key.equals("url") && !key.equals("sojumpparm")) {
                params.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
            }
        }
    }
}
