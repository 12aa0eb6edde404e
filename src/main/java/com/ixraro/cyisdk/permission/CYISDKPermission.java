/*
 * A singleton that runs one permission request at a time for an activity. requestPermission stores
 * the activity, listener, permissions and dialog texts, then either reports at once or asks the
 * system. The host activity must forward onRequestPermissionsResult and onActivityResult here;
 * these recheck the live grant state, show the explanation dialog, and finally call the listener.
 * Starting a new request replaces the stored state of any request still in progress.
 */
package com.ixraro.cyisdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请：向系统申请，被拒绝时用给定的文字弹框说明，永久拒绝时引导去设置页，结果交给监听
 */
public class CYISDKPermission {

    /**
     * These codes identify the results forwarded here; results with any other code are ignored.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x1201;
    public static final int REQUEST_CODE_SETTINGS = 0x1202;

    private static final CYISDKPermission instance = new CYISDKPermission();

    private Activity mActivity;
    /**
     * Cleared by finishGranted and finishFail, so the listener is called at most once per request
     * and any later forwarded result is ignored.
     */
    private OnPermissionListener mListener;
    private List<String> mPermissions;
    private String mTitle, mMsg, mConfirm, mCancel;

    public static CYISDKPermission getInstance() {
        return instance;
    }

    public void requestPermission(Activity activity, String title, String msg, String confirm, String cancel,
                                  OnPermissionListener listener, String... permissions) {
        mActivity = activity;
        mListener = listener;
        // A copy, so later changes to the caller's array have no effect; duplicates are kept.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        mTitle = title;
        mMsg = msg;
        mConfirm = confirm;
        mCancel = cancel;
        // Only the permissions not yet granted are sent to the system.
        List<String> denied = getDenied(mPermissions);
        if (denied.isEmpty()) {
            LogUtil.i("CYISDKPermission all granted");
            finishGranted(true);
            return;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION || mListener == null) {
            return;
        }
        // Rechecks the live state instead of using grantResults, so permissions granted before the
        // request also count.
        final List<String> denied = getDenied(mPermissions);
        if (denied.isEmpty()) {
            finishGranted(true);
            return;
        }
        // 被拒绝后系统不再给出说明的权限即为永久拒绝（不再询问）
        boolean forever = false;
        for (String permission : denied) {
            // One denied permission without a rationale makes the whole set count as forever. For
            // example, if A has no rationale and B has one, the dialog leads to the settings page.
            if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                forever = true;
            }
        }
        final boolean isForever = forever;
        // Not cancelable, so the outcome comes only from the two buttons.
        new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMsg)
                .setCancelable(false)
                .setPositiveButton(mConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isForever) {
                            // 永久拒绝只能去应用设置页授权，返回后在 onActivityResult 里重新检查
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", mActivity.getPackageName(), null));
                            mActivity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        } else {
                            // Asks again for just the permissions still denied; the answer comes
                            // back to onRequestPermissionsResult, which may show this dialog
                            // again.
                            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
                        }
                    }
                })
                .setNegativeButton(mCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A partial grant with no forever denial reports success with isAll false.
                        // For example, if A and B were requested and only B was denied, the
                        // listener gets [A] and false. Denying every permission, or any forever
                        // denial, reports a failure.
                        if (!isForever && denied.size() < mPermissions.size()) {
                            finishGranted(false);
                        } else {
                            // isForever is passed for both flags, so cancelling the settings
                            // prompt reports isCancelToSet as true.
                            finishFail(denied, isForever, isForever);
                        }
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SETTINGS || mListener == null) {
            return;
        }
        List<String> denied = getDenied(mPermissions);
        if (denied.isEmpty()) {
            finishGranted(true);
        } else {
            // Still denied after returning from settings: reported as forever, with isCancelToSet
            // false.
            finishFail(denied, true, false);
        }
    }

    private List<String> getDenied(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Needs mActivity, so it works only after requestPermission has run.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void finishGranted(boolean isAll) {
        // The listener is cleared before the call, so a new request started inside the callback
        // keeps its own listener.
        OnPermissionListener listener = mListener;
        mListener = null;
        List<String> granted = new ArrayList<>(mPermissions);
        // The granted list is computed fresh; with isAll true it contains every requested
        // permission.
        granted.removeAll(getDenied(mPermissions));
        listener.onPermissonResult(granted, isAll);
    }

    private void finishFail(List<String> denied, boolean isForever, boolean isCancelToSet) {
        OnPermissionListener listener = mListener;
        mListener = null;
        listener.onPermissionFail(denied, isForever, isCancelToSet);
    }
}
