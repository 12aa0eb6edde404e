/*
 * Singleton wrapper around the AIHelp customer service library. init reads the domain and app id
 * from AppInfoUtil and starts AIHelp. It then registers listeners that report the init result to
 * the caller, and that send start and end analytics events when the service screen opens and
 * closes. The remaining methods make thin calls into AIHelpSupport to show the screen, log a user
 * in or out, change language, append operation logs to a file and ask whether the screen is
 * showing. Entering the screen also sends an analytics click event.
 */
package com.zenlanor.cyisdk.customerservice;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.zenlanor.cyisdk.customerservice.utils.LanguageUtil;
import com.zenlanor.cyisdk.customerservice.utils.LogToFile;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class CSManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static CSManager mCSManager;
    private static final String TAG = "CYCustomerServiceAIHelp";

    public static CSManager getInstance(){
        // The unlocked check skips synchronisation once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if(mCSManager == null){
            synchronized (CSManager.class) {
                if (mCSManager == null){
                    mCSManager = new CSManager();
                }
            }
        }
        return mCSManager;
    }


    /**
     * Configuration comes from AppInfoUtil, not from the caller.
     */
    public void init(final Context context, final ISDKCallback<String> callback) {
        String appKey = AppInfoUtil.getCustomerServiceAppkey();
        String domain = AppInfoUtil.getCustomerServiceDomain();
        String appid = AppInfoUtil.getCustomreServiceAppID();
        init(context, domain, appid, appKey, callback);
    }

    private void init(final Context context, String domain, String appid, String appKey, final ISDKCallback<String> callback) {
        LogUtil.d("CSManager AIHlep plugin init start");
        //检测初始化参数
        if (StringUtils.isEmpty(domain) || StringUtils.isEmpty(appid)) {
            LogUtil.e("Customer service init failure, missing params");
            return;
        }
        // The application context is passed, so the library is not handed the caller's Activity.
        AIHelpSupport.initialize(context.getApplicationContext(), domain, appid);
        LogUtil.d("CSManager AIHelp init");
        //设置初始化回调
        AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment) {
                LogUtil.d("AIHelp init jsonEventData: " + jsonEventData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonEventData);
                    // optBoolean gives false when isSuccess is missing, so such an event is
                    // reported as a failure carrying its message text. Unparseable data is also
                    // reported through onError, which means callback must not be null.
                    boolean isSuccess = jsonObject.optBoolean("isSuccess");
                    String message = jsonObject.optString("message");
                    if (isSuccess) {
                        callback.onSuccess("success");
                    } else {
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "Customer service init failure, " + message));
                    }
                } catch (JSONException e) {
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "Customer service init failure, " + e.getMessage()));
                }
            }
        });
        //设置界面打开监听
        AIHelpSupport.registerAsyncEventListener(EventType.SESSION_OPEN, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment) {
                LogUtil.d("CSManager onAIHelpSessionOpened - ");
                // SESSION_OPEN and SESSION_CLOSE send the start and end of the same
                // CUSTOMER_SERVICE_SHOW event, pairing each opening with its closing.
                MBILogManager.sendExtendSdkEvent(context,
                        com.ixraro.cyisdk.mbi.sdkevent.EventType.CUSTOMER_SERVICE_SHOW.getStart(), null, "");
            }
        });
        //设置界面关闭监听
        AIHelpSupport.registerAsyncEventListener(EventType.SESSION_CLOSE, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment) {
                LogUtil.d("CSManager onAIHelpSessionClosed - ");
                MBILogManager.sendExtendSdkEvent(context,
                        com.ixraro.cyisdk.mbi.sdkevent.EventType.CUSTOMER_SERVICE_SHOW.getEnd(), null, "");
            }
        });
        //设置日志保存路径
        AIHelpSupport.setUploadLogPath(LogToFile.getFilePath(context));
    }

    public void enterCustomerService(Context context, String entranceId, String welcomMessage) {
        // The click event is sent before the screen is shown, so it is recorded whatever
        // entranceId holds.
        MBILogManager.sendExtendSdkEvent(context,
                com.ixraro.cyisdk.mbi.sdkevent.EventType.CUSTOMER_SERVICE_CLICK.getStart(), null, "");
        // A null or empty welcome message uses the plain entrance id. Otherwise the id and message
        // travel together in an ApiConfig.
        if (StringUtils.isEmpty(welcomMessage)) {
            //enter客服
            AIHelpSupport.show(entranceId);
        } else {
            //enter客服 + welcomMessage
            ApiConfig apiConfig = new ApiConfig.Builder()
                    .setEntranceId(entranceId)
                    .setWelcomeMessage(welcomMessage).build();
            AIHelpSupport.show(apiConfig);
        }
    }


    public void setCustomerInfo(Context context, CSUserInfo csUserInfo) {
        //构建userInfo
        AIHelpSupport.login(csUserInfo.userId);
        // The user logs in with userId before the profile is updated. The extend data is sent as
        // its JSON text, or as an empty string when absent.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserName(csUserInfo.userName)
                .setServerId(csUserInfo.serverId)
                .setUserTags(csUserInfo.userTags)
                .setCustomData(csUserInfo.customeData != null ? csUserInfo.customeData.toString() : "").build());
        //开启客服推送时设置推送token
        if (AppInfoUtil.getEnableCustomerServicePush()) {
            // The token is read from the default SharedPreferences under the key pushToken. A
            // missing or empty token registers nothing.
            String pushToken = PreferenceManager.getDefaultSharedPreferences(context).getString("pushToken", "");
            if (!StringUtils.isEmpty(pushToken)) {
                LogUtil.d("CSManager setPush");
                AIHelpSupport.setPushTokenAndPlatform(pushToken, PushPlatform.FIREBASE);
            }
        }
    }

    public void clearCustomerInfo() {
        AIHelpSupport.resetUserInfo();
        //退出登录
        AIHelpSupport.logout();
        //清除推送token
        if (AppInfoUtil.getEnableCustomerServicePush()) {
            // An empty token on the same platform replaces the token set in setCustomerInfo.
            AIHelpSupport.setPushTokenAndPlatform("", PushPlatform.FIREBASE);
        }
        Log.d("CYISDK", "CS" + " clear");
    }


    public void updateServicelanguage(LanguageType languageType) {
        // LanguageUtil turns the enum into the language string that AIHelp receives.
        AIHelpSupport.updateSDKLanguage(LanguageUtil.getlanguageString(languageType));
    }

    public void recordCriticalOperationLog(Context context, String params) {
        //把关键操作信息记录到日志文件中
        LogToFile.writeToFile(context, params);
    }

    public boolean isShowingCustomerService() {
        return AIHelpSupport.isAIHelpShowing();
    }
}
