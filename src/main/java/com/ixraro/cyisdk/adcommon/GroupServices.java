/*
 * Asks the billing server which ad network group to use and reports the answer or a failure to an
 * OnGroupInfoListener. getGroupInfo posts a JSON body naming both networks. The async handler
 * turns a reply whose errorCode is 0 into onSuccess with the "obj" string. Every other outcome
 * goes to onFailed: another error code, a null body, unparsable JSON, an HTTP failure, or an
 * exception while building or sending the request.
 */
package com.ixraro.cyisdk.adcommon;

import android.content.Context;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupServices {

    /**
     * Path appended to AppInfoUtil.getUrlBilling() to form the request URL.
     */
    private static final String GROU_URL = "/cyou/ad/adRandomSel.json";

    public void getGroupInfo(Context context, OnGroupInfoListener listener) {
        try {
            JSONObject requestData = new JSONObject();
            JSONArray arrAdKey = new JSONArray();
            arrAdKey.put("MAX");
            arrAdKey.put("IS");
            // Body sent: {"arr_ad_key":["MAX","IS"]}, the candidate group keys.
            requestData.put("arr_ad_key", arrAdKey);

            HttpUtil.post(context, AppInfoUtil.getUrlBilling() + GROU_URL, AppInfoUtil.getChannelID(), requestData, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody == null) {
                        LogUtil.e("GroupServices getGroupInfo; ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "ResponseBody is null.");
                        return;
                    }

                    // Decoded with the platform default charset.
                    String response = new String(responseBody);
                    LogUtil.d("GroupServices getGroupInfo; onSuccess: " + response);

                    try {
                        JSONObject resultData = new JSONObject(response);
                        // optInt yields 0 when errorCode is missing or not numeric, so such a
                        // reply is handled as a normal return.
                        int errorCode = resultData.optInt("errorCode");
                        switch (errorCode) {
                            case 0:     //正常返回
                                // optString gives an empty string when obj is missing;
                                // AdCommonPlugin's listener then replaces it with a local random
                                // pick.
                                listener.onSuccess(resultData.optString("obj"));
                                break;
                            case 30006: //参数错误
                                LogUtil.e("GroupServices getGroupInfo; 参数错误");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "参数错误");
                                break;
                            case 24010: //在线参数配置错误
                                LogUtil.e("GroupServices getGroupInfo; 在线参数配置错误");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "在线参数配置错误");
                                break;
                            default:
                                LogUtil.e("GroupServices getGroupInfo; 未知错误");
                                listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "未知错误");
                                break;
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable cause) {
                    if (responseBody == null) {
                        LogUtil.e("GroupServices getGroupInfo; ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, "ResponseBody is null.");
                        return;
                    }

                    String error = new String(responseBody);
                    LogUtil.e("GroupServices getGroupInfo; error: " + error);

                    try {
                        JSONObject errorJson = new JSONObject(error);
                        // Unlike the other paths, this passes the HTTP status code instead of
                        // ERR_CD_UNKNOWN. client_message becomes an empty string when the body
                        // lacks it.
                        String errorMsg = errorJson.optString("client_message");
                        listener.onFailed(statusCode, errorMsg);
                    } catch (JSONException e) {
                        LogUtil.e("GroupServices getGroupInfo; exception: " + e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("GroupServices getGroupInfo; exception: " + e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * onFailed receives ERR_CD_UNKNOWN for every failure except an HTTP error whose body parses as
     * JSON, which carries the status code instead.
     */
    public interface OnGroupInfoListener {
        void onSuccess(String groupFlag);

        void onFailed(int errorCode, String errorMessage);
    }
}
