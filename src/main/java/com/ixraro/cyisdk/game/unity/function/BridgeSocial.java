/*
 * Unity bridge calls for the social features: the Facebook invite, share, friends, request data,
 * app-links data and current user calls, Twitter share, and app rating. Each turns the Unity
 * arguments into what CYISDKPlatform expects (a Bundle, an image stream or a Uri) and maps the
 * platform's ISDKCallback onto a success or failed ResultCode for OnSdkResultListener. Success
 * strings are parsed into a JSONObject or JSONArray where structured data is expected, while both
 * share calls pass the raw string on. The rating helpers are synchronous: one only chooses between
 * two platform calls, and the other returns a count.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeSocial extends BridgeBase {

    // Invite
    public static void FbInvite(Activity mActivity, String message, String locationid, final OnSdkResultListener callback) {
        LogUtil.i("FbInvite() start; message = " + message + ", locationId" + locationid);

        Bundle args = new Bundle();
        // The message and location id go under the keys facebook_invite_message and locationid;
        // null values are stored as given.
        args.putString("facebook_invite_message", message);
        args.putString("locationid", locationid);

        CYISDKPlatform.getInstance().FbInvite(mActivity, args, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The invite result must parse as a JSON object; a JSONException is rethrown
                    // as a RuntimeException, so the listener receives nothing on that path.
                    JSONObject jsonData = new JSONObject(s);
                    callback.onResult(baseCallbackResult(ResultCode.FB_INVITE_SUCCESS, jsonData));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_INVITE_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Share
    public static void FbShare(Activity mActivity, String link, String imagePath, String locationId, final OnSdkResultListener callback) {
        LogUtil.i("FbShare() start; link = " + link + "\uff0c imagePath = " + imagePath + ", locationId" + locationId);

        Bundle args = new Bundle();
        args.putString("facebook_share_content_url", link);
        // Same locationid key as FbInvite, with the link under facebook_share_content_url.
        args.putString("locationid", locationId);

        FileInputStream inputStream = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // File.length is 0 for a missing or empty file, so those cases and an empty path all
            // pass a null stream to the platform.
            if (file.length() > 0) {
                try {
                    // Ownership of the opened stream passes to the platform call; this method does
                    // not close it.
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // A file that vanishes between the length check and opening leaves the stream
                    // null, and the share still proceeds.
                    e.printStackTrace();
                }
            }
        }

        CYISDKPlatform.getInstance().FbShare(mActivity, args, inputStream, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The success string is passed on raw, not parsed as JSON.
                callback.onResult(baseCallbackResult(ResultCode.FB_SHARE_SUCCESS, s));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_SHARE_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Friends
    public static void getFacebookFriends(Activity mActivity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookFriends() start;");

        CYISDKPlatform.getInstance().getFacebookFriends(mActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Friends come back as a JSON array; a non-array result is rethrown unchecked
                    // and no callback is made.
                    JSONArray jsonData = new JSONArray(s);
                    callback.onResult(baseCallbackResult(ResultCode.FB_FRIENDS_SUCCESS, jsonData));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_FRIENDS_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Get Request Data
    public static void getFacebookRequestData(Activity mActivity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookRequestData() start;");

        CYISDKPlatform.getInstance().getFbRequestData(mActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Request data is likewise a JSON array, with the same unchecked rethrow on
                    // bad input.
                    JSONArray jsonData = new JSONArray(s);
                    callback.onResult(baseCallbackResult(ResultCode.FB_GETREQUESTDATA_SUCCESS, jsonData));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_GETREQUESTDATA_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Get Applinks Data
    public static void getFacebookApplinksData(Activity mActivity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookApplinksData() start;");

        // The app-links data comes from getWakeupData and must parse as a JSON object.
        CYISDKPlatform.getInstance().getWakeupData(mActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonData = new JSONObject(s);
                    callback.onResult(baseCallbackResult(ResultCode.FB_GETAPPLINKSDATA_SUCCESS, jsonData));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_GETAPPLINKSDATA_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Current user
    public static void getCurrentFacebookInfo(Activity mActivity, final OnSdkResultListener callback) {
        LogUtil.i("getCurrentFacebookInfo() start;");

        CYISDKPlatform.getInstance().getCurrentFacebookInfo(mActivity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The user info must be a JSON object; a parse failure is rethrown unchecked.
                try {
                    JSONObject jsonData = new JSONObject(s);
                    callback.onResult(baseCallbackResult(ResultCode.FB_GETUSERINFO_SUCCESS, jsonData));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.FB_GETUSERINFO_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Facebook Event --> BridgeBIPlugin

    // Twitter
    public static void twitterShare(Activity mActivity, String contentStr, String link, String imagePath, final OnSdkResultListener callback) {
        LogUtil.i("twitterShare() start; text = " + contentStr + ", url = " + link + ", path = " + imagePath);

        Uri imageUri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            // Uri.fromFile does not check that the file exists, so a wrong path still reaches the
            // platform as a file Uri.
            imageUri = Uri.fromFile(new File(imagePath));
        }

        CYISDKPlatform.getInstance().twitterShare(mActivity, contentStr, link, imageUri, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // As with FbShare, the success string is sent on unparsed.
                callback.onResult(baseCallbackResult(ResultCode.TWITTER_SHARE_SUCCESS, s));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.TWITTER_SHARE_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    // Rate
    public static void goToRateWithDialog(Activity mActivity, boolean isDirectToStore) {
        LogUtil.i("goToRateWithDialog() start; isDirectToStore = " + isDirectToStore);

        // The flag only chooses between the two platform calls; no result is reported back to
        // Unity.
        if (isDirectToStore) {
            CYISDKPlatform.getInstance().goToRate(mActivity);
        }else{
            CYISDKPlatform.getInstance().goToRateWithDialog(mActivity);
        }
    }

    public static int getRateTimes(Activity mActivity, String type) {
        LogUtil.i("getRateTimes() start; rateTimeName = " + type);

        int times = 0;
        // A null or empty type returns 0 without asking the platform.
        if (TextUtils.isEmpty(type)) {
            return times;
        }

        // The type is matched case-insensitively: "ok", "OK" or "Ok" query counter 1, and any
        // other non-empty text, such as "later", queries counter 0.
        if (type.equalsIgnoreCase("ok")) {
            times = CYISDKPlatform.getInstance().getRateTimes(mActivity, 1);
        }else{
            times = CYISDKPlatform.getInstance().getRateTimes(mActivity, 0);
        }

        return times;
    }
}
