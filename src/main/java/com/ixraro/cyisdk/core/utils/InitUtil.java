/*
 * Runs the SDK start-up sequence and holds the context that later permission checks and toasts
 * use. `init` stores that context and marks start-up finished when the release type is not
 * negative. `initNewVersion` fetches remote update info. `initSdk` then decides whether the
 * privacy dialog must be accepted before the update prompt and device-ID setup run. The caller's
 * callback gets start and end events for each phase, and a closing `handleResult` either from
 * device-ID setup or from the failure that stopped the flow. Dialogs are built on the UI thread
 * through `QueueWorkUtil.runInUI`.
 */
package com.ixraro.cyisdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.PrivacyConfigInfo;
import com.ixraro.cyisdk.core.config.UpdateInfo;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.ui.DisAgreeDialog;
import com.ixraro.cyisdk.core.ui.PrivacyDialog;

public class InitUtil {

    static Param param;

    /**
     * Null until `init` runs; `checkPermission` and `showToast` read it.
     */
    private static Context initContext;

    /**
     * Only `init` sets this to true, and only when the release type is 0 or more; no shown code
     * resets it.
     */
    private static boolean initFinished =false;

    public static boolean isInitFinished(){
        return initFinished;
    }

    /**
     * Synchronized on the class, so concurrent `init` calls run one after another. A negative
     * release type leaves `initFinished` false, but the context is still stored, so permission
     * checks and toasts work anyway.
     */
    public synchronized static void init(final Context context){
        AppInfoUtil.init(context);
        ResourcesUtil.init(context);
        initContext = context;
        int releaseType = AppInfoUtil.getReleaseType();
        if(releaseType >= 0){
            initFinished = true;
        }
        LogUtil.d("InitUtil Init Finished");
    }

    // Returns true if any of the given permissions is not granted
    public static boolean checkPermissions(String[] permissions) {
        LogUtil.d("checkPermissions");
        // Stops at the first missing permission; an empty array returns false.
        for (String permission : permissions) {
            if(!checkPermission(permission)){
                Log.d("ISDKPermission : ", "premission denied: " + permission);
                return true;
            }
        }
        return false;
    }

    public static boolean checkPermission(String permission){
        boolean hasPermission = false;
        if (initContext != null) {
            int permissionCheck = ContextCompat.checkSelfPermission(initContext, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }else{
                hasPermission = true;
            }
        } else {
            Log.d("ISDKPermission : ", "check permission context is null");
            hasPermission = true;
        }
        return hasPermission;
    }

    public static void showToast(final String msg){
        // Posted to the UI thread, where a `Toast` can be shown from any calling thread; it uses
        // the context stored by `init`.
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(initContext,msg,Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private static void requestPermissions(Context context) {
        // Casting to `Activity` throws `ClassCastException` for any other kind of context; the
        // result comes back under request code 3.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
    }

    public static void initNewVersion(final Context context, final CYISDKCallback<String> callback){
        {
            // `onNewVersionStart` always fires before the request. On error the flow ends with
            // `onNewVersionEnd(e)` plus `handleResult`; on success `onNewVersionEnd(null)` comes
            // first and `initSdk` continues.
            callback.onNewVersionStart();
            UpdateInfoManager.getInstance().requestUpdateInfo(context, new ISDKCallbackAbs<UpdateInfoManager>(){

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ISDKException e) {
                    callback.onNewVersionEnd(e);
                    callback.handleResult(e.getErrCode(), e.getMessage());
                }

                @Override
                public void onSuccess(UpdateInfoManager data) {
                    callback.onNewVersionEnd(null);
                    initSdk(context, data, callback);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    private static void initSdk(final Context context, UpdateInfoManager data,CYISDKCallback<String> callback){
        callback.onSdkEventSwitch(data.getSdkEventSwitchJson());
        PrivacyConfigInfo privacyConfigInfo = data.getPrivacyConfigInfo();
        String localPrivacyVersion = SPUtils.getPrivacyVersion(context);
        boolean localPrivacyStatus = SPUtils.getPrivacyStatus(context);
        LogUtil.d("localPrivacyVersion = " + localPrivacyVersion + ", localPrivacyStatus = " + localPrivacyStatus);
        // The privacy dialog is skipped when the server sends no privacy config, or when the user
        // agreed earlier and the stored version matches the server's. For example, stored "2" with
        // status true and server "2" goes straight on; server "3" shows the dialog again.
        if (privacyConfigInfo == null || (localPrivacyStatus && !TextUtils.isEmpty(localPrivacyVersion) && privacyConfigInfo.getPrivacyVersion().equals(localPrivacyVersion))) {
            // `initUpdate` only posts its dialog, so `initDeviceId` starts without waiting for the
            // user's choice.
            initUpdate(context, data.getUpdateInfo(), callback);
            initDeviceId(context, callback);
        } else {
            initPrivacy(context, callback, data.getPrivacyConfigInfo(), data.getUpdateInfo());
        }
    }

    private static void initPrivacy(final Context context,final CYISDKCallback<String> callback,final PrivacyConfigInfo privInfo,final UpdateInfo updateInfo){
        // `onPrivacyStart` fires before the dialog is posted, so the caller sees it even if
        // building the dialog later fails.
        callback.onPrivacyStart();

        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivacyDialog
                            .showDialog(context)
                            .setTitle(privInfo.getPrivacyTitle())
                            .setPriacyUrl(privInfo.getPrivacyUrl())
                            .setBtnOk(privInfo.getPrivacyAgreeText())
                            .setBtnCancel(privInfo.getPrivacyDisAgreeText())
                            .setPrivacyVersion(privInfo.getPrivacyVersion())
                            .setPrivacyName(privInfo.getPrivacyName())
                            .setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accepting saves the agreed status and then follows the same
                                    // path as the skip branch in `initSdk`.
                                    callback.onPrivacyEnd(null);
                                    SPUtils.setPrivacyStatus(context, true);
                                    initUpdate(context, updateInfo, callback);
                                    initDeviceId(context, callback);
                                }
                            })
                            .setOnCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining only shows the warning dialog; no callback fires
                                    // here, so the flow does not reach `handleResult` from this
                                    // branch.
                                    DisAgreeDialog.showDialog(context).setWarnTip(privInfo.getWarnTipInfo());
                                }
                            })
                            .setBody(privInfo.getPrivacyContent(),privInfo.isPrivacyContentUrlencode());
                } catch (Exception e) {
                    // Any exception while building the dialog reports `ERR_CD_UNKNOWN` to both
                    // `onPrivacyEnd` and `handleResult`, ending the flow.
                    LogUtil.e("PrivacyDialog Show Exception: " + e);
                    callback.onPrivacyEnd(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN,e.getMessage()));
                    callback.handleResult(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                }
            }
        });
    }

    private static void initUpdate(final Context context,final UpdateInfo updateInfo,final CYISDKCallback<String> callback){
        // Missing info or level 0 shows no prompt and sends neither `onUpdateStart` nor
        // `onUpdateEnd`.
        if(updateInfo == null){
            return;
        }
        if(updateInfo.getUpdate_level() == 0){
            return;
        }
        callback.onUpdateStart();

        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder updateBuilder = new AlertDialog.Builder(context);

                TextView title = new TextView(context);
                title.setText(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_title")));
                title.setPadding(10, 15, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.parseColor("#444444"));
                title.setTextSize(16);
                title.setTypeface(null, Typeface.BOLD);
                updateBuilder.setCustomTitle(title);
                updateBuilder.setMessage(updateInfo.getUpdate_description());
                // The null listener here is deliberate: the real listener is attached after
                // `show`, because a builder listener always dismisses the dialog on click.
                updateBuilder.setPositiveButton(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_sure")),
                        null);
                // Levels below 2 get a cancel button; level 2 and above is a forced update with no
                // way to skip it.
                if( updateInfo.getUpdate_level() < 2){
                    updateBuilder.setNeutralButton(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_cancel")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onUpdateEnd(null);
                                }
                            });
                }
                updateBuilder.setTitle(context.getString(ResourcesUtil.getString("cyisdk_coreKit_update_title")));
                // Back press and outside taps cannot close the dialog, so only the buttons end it.
                updateBuilder.setCancelable(false);
                final AlertDialog alertDialog = updateBuilder.create();
                alertDialog.show();
                // `getButton` returns null until the dialog is shown, so this must come after
                // `show()`.
                Button buttonPositive = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onUpdateEnd(null);
                        // For forced updates the dialog stays open after the download link opens,
                        // so the user cannot get past it.
                        if(updateInfo.getUpdate_level()<2) {
                            alertDialog.dismiss();
                        }
                        SystemUtils.openUrl(context, updateInfo.getDownload_url(),true);
                    }
                });
            }
        });
    }

    public static void initDeviceId(Context context,final CYISDKCallback<String> callback){
        // The external-IP query only drives the `onSysQuery` events; it never calls
        // `handleResult`.
        NetWorkUtil.getDeviceExternalIP(context, new ISDKCallbackAbs() {
            @Override
            public void onStart() {
                callback.onSysQueryStart();
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSysQueryEnd(null);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onSysQueryEnd(e);
            }

            @Override
            public void onFinish() {

            }
        });
        SystemUtils.initDeviceId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i("initDeviceId onSuccess:" + data);
                // The normal end of the whole start-up flow: success with an empty message.
                callback.handleResult(ReturnCodeConstants.SUCCESS, "");
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.e("initDeviceId onError:" + e);
                callback.handleResult(e.getErrCode(), e.getMessage());
            }
        });
    }

}
