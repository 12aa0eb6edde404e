/*
 * Sends HTTP GET and POST requests through the loopj client, building a new client on every call:
 * synchronous on threads without a Looper and asynchronous otherwise, so a background caller
 * blocks until its handler has run. Gateway requests are signed by signParams, which puts the
 * SignUtil gateway signature plus app, channel and debug headers on the client and sets a 10
 * second timeout. The new-account request instead signs a form map with SignUtil's new-account
 * scheme and sends the signature as a form field. Bodies go out as query parameters, form fields
 * or a UTF-8 JSON string.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * get
     * @param context
     * @param url
     * @param res
     */
    public static void get(Context context, String url, AsyncHttpResponseHandler res) {
        AsyncHttpClient client = getClient();
        // Sets the 10 second timeout itself, since this plain GET skips signParams and adds no
        // signing headers.
        client.setTimeout(10*1000);
        client.cancelRequests(context, true);
        client.get(url,res);
    }

    /**
     * get 请求
     * @param context
     * @param url
     * @param channelId
     * @param params
     * @param res
     */
    public static void get(Context context, String url,String channelId, RequestParams params, AsyncHttpResponseHandler res) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        if (params!=null){
            LogUtil.d("params:" + params.toString());
            // A null params object is signed as the empty string instead of its text form.
            signParams(client,context, channelId, params.toString());
        }else {
            signParams(client,context, channelId, "");
        }
        client.cancelRequests(context, true);
        client.get(url,params,res);

    }

    /**
     * post 请求
     * @param context
     * @param url
     * @param channelId
     * @param params
     * @param res
     */
    public static void post(Context context, String url,String channelId, RequestParams params, AsyncHttpResponseHandler res) {

        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        // params must not be null here; its text form is both logged and signed.
        LogUtil.d("params:" + params.toString());
        signParams(client,context,channelId, params.toString());

        client.cancelRequests(context, true);
        client.post(url, params, res);

    }

    /**
     * post 请求
     * @param context
     * @param url
     * @param channelId
     * @param params
     * @param needSign
     * @param res
     */
    public static void post(Context context, String url, String channelId, JSONObject params,boolean needSign, AsyncHttpResponseHandler res) {

        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        LogUtil.d("params:" + params.toString());
        // With needSign false neither the signing headers nor the 10 second timeout are applied,
        // so the client keeps its default timeout.
        if (needSign){
            signParams(client,context,channelId, params.toString());
        }


        client.cancelRequests(context, true);

        StringEntity entity = null;
        try {
            // If the charset is rejected the error is logged and a null entity is passed on to
            // post.
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            LogUtil.e(e);
        }
        client.post(context, url, entity, "application/json;charset=UTF-8", res);
        LogUtil.e(client.toString());
    }

    /**
     * 新账号体系post请求
     * @param context
     * @param url
     * @param params
     * @param res
     */
    public static void postNewAccount(Context context, String url,Map<String,String> params, AsyncHttpResponseHandler res) {
        AsyncHttpClient client = getClient();
        LogUtil.d("url:" + url);
        // Adds appId to the caller's own map before signing, so the signature covers it and the
        // caller sees the extra key afterwards.
        params.put("appId",AppInfoUtil.getAppId());
        LogUtil.d("params:" + params.toString());
        String sign = signNewAccountParams(client,context, params);
        client.cancelRequests(context, true);
        UrlEncodedFormEntity entity = null;
        try
        {
            // sign is added only after the signature is computed, so it is not part of its own
            // input; entries with null values are then left out of the form body, e.g. {uid=7,
            // appId=A, nick=null} is sent as uid, appId and sign.
            params.put("sign",sign);
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>(params.size());
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                String value = entry.getValue();
                if (value != null)
                {
                    paramList.add(new BasicNameValuePair(entry.getKey(), value));
                }
            }
            entity = new UrlEncodedFormEntity(paramList, "UTF-8");

        }catch(Exception e){
            e.printStackTrace();
        }

        client.post(context,url,entity,"application/x-www-form-urlencoded",res);

    }



    public static void post(Context context, String url,String channelId, JSONObject params, AsyncHttpResponseHandler res) {

        AsyncHttpClient client = getClient();

        LogUtil.d("url:" + url);
        LogUtil.d("params:" + params.toString());
        signParams(client,context,channelId, params.toString());


        client.cancelRequests(context, true);
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            LogUtil.e(e);
        }
        client.post(context, url, entity, "application/json;charset=UTF-8", res);
    }

    /**
     * 签名：新账号体系
     * @param client
     * @param cx
     * @param params
     */
    private static String signNewAccountParams(AsyncHttpClient client, Context cx,Map<String,String> params) {
        // Any exception from SignUtil is logged and null is returned as the signature.
        String sign = null ;
        try {
            sign = SignUtil.createNewAccountSign(cx,params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10 * 1000);
        return sign;
    }

    /**
     * 签名：老账号体系
     * @param client
     * @param cx
     * @param params
     */
    private static void signParams(AsyncHttpClient client,Context cx,String channelId, String params) {
        // Any exception from SignUtil is logged and leaves sign null, which is the value the sign
        // header then receives.
        String sign = null ;
        try {
            sign = SignUtil.createGatewaySign(cx,params);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        client.setTimeout(10 * 1000);
        client.addHeader("sign", sign);

        String app_key = AppInfoUtil.getAppKey();
        String media_channel_id = AppInfoUtil.getMediaChannelID();

        // The header is "true" only when the configured debug mode is exactly "1"; any other
        // value, including null, gives "false".
        client.addHeader("debug", "1".equals(AppInfoUtil.getDebugMode())?"true":"false");
        client.addHeader("app_key", app_key);
        client.addHeader("media_channel_id", media_channel_id);
        client.addHeader("channel_id", channelId);
        client.addHeader("tag", "default");
        client.addHeader("clientVersion", "1.0");
    }

    /**
     * 创建HttpClient
     * @return
     */
    private static AsyncHttpClient getClient() {
        // 没有Looper的线程使用同步请求，否则使用异步请求
        if(Looper.myLooper() == null)
        {
            // Arguments are: no fix for the no-response exception, HTTP port 80, HTTPS port 443.
            return new SyncHttpClient(false, 80, 443);
        } else
        {
            return new AsyncHttpClient(false, 80, 443);
        }

    }
}
