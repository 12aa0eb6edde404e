/*
 * Plugs the CrashSight crash reporter into the SDK's plugin lifecycle: initPlugin configures and
 * starts the reporter, and onUpdateUser later tags reports with the user's id. Setup reads the
 * server address, app id and debug mode from AppInfoUtil. It then builds a user strategy whose
 * crash callback also forwards each crash to the MBI log, starts the reporter with that strategy,
 * and finally sets the app version.
 */
package com.ixraro.cyisdk.crashsight;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class CrashSightPlugin extends CYPluginModule{
    /**
     * Default report endpoint, used only when AppInfoUtil supplies a null or empty server address.
     */
    private final String CrashSightSeverUrl = "https://android.crashsight.wetest.net/pb/async";

    public CrashSightPlugin(Context context, ISDKStringCallback<String> mInitListener) {
        super(context, mInitListener);
    }

    @Override
    public void initPlugin() {
        LogUtil.d("CrashSightPlugin initPlugin");
        initCrashSight();
    }

    @Override
    public void onUpdateUser(String cyid) {
        // The id is passed through unchanged, with no empty or null check.
        CrashReport.setUserId(cyid);
    }

    private void initCrashSight(){
        String serverUrl = AppInfoUtil.getCrashSightServerUrl();
        // Set before initCrashReport below, so the chosen endpoint is already configured when the
        // reporter starts.
        CrashReport.setServerUrl(StringUtils.isEmpty(serverUrl) ? CrashSightSeverUrl : serverUrl);

        CrashReport.UserStrategy customStrategy = setCrashsightCallback();

        String crashsightAppId = AppInfoUtil.getCrashSightAppId();
        CrashReport.setAppPackage(getContext().getApplicationContext(), getContext().getPackageName());
        // Debug mode is on only when getDebugMode returns exactly "1"; the literal-first equals
        // treats a null mode as off instead of throwing.
        CrashReport.initCrashReport(getContext().getApplicationContext(), crashsightAppId, "1"
                .equals(AppInfoUtil.getDebugMode()), customStrategy);
        CrashReport.setAppVersion(SystemUtils.getAppVersionName(getContext()));
    }

    private CrashReport.UserStrategy setCrashsightCallback(){
        LogUtil.d("CrashSightPlugin setCrashsightCallback");
        // The strategy is built on the application context rather than the plugin's own context.
        CrashReport.UserStrategy customStrategy = new CrashReport.UserStrategy(getContext().getApplicationContext());
        customStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                LogUtil.e("CrashSightPlugin exception callback crashType: " + crashType + ", errorType:" +
                        errorType + ", errorMessage: " + errorMessage + ", errorStack: " + errorStack);
                // Each crash is also sent to the MBI log, with the numeric crash type turned into
                // text, e.g. 4 becomes "4".
                MBILogManager.printCrashErrorLog(CrashSightPlugin.this.getContext(), crashType+"", errorType);
                Map<String,String> map = super.onCrashHandleStart(crashType, errorType,
                        errorMessage, errorStack);
                // A null result from the superclass is replaced by an empty map, so this callback
                // never returns null.
                if (map==null) {
                    map = new HashMap<>();
                }
                return map;
            }

            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                return "test onCrashHandleStart2GetExtraDatas".getBytes();
            }
        });
        return customStrategy;
    }
}
