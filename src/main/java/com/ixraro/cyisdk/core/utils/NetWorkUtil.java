/*
 * Finds the device's addresses and checks whether it is online. The local IP comes from three
 * lookups tried in turn: network interfaces, then the Wi-Fi connection, then the Wi-Fi DHCP lease;
 * the first non-null result wins. The external IP comes from an asynchronous HTTP request whose
 * result is stored in DeviceInfoUtil and reported through an ISDKCallbackAbs. A helper also
 * appends a JSON object's fields to a URL as a query string.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetWorkUtil {

    /**
     * Returns false when the context is null or there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    //依次尝试三种方式获取本机ip
    public static String getLocalIpAddress(Context context) {
        // Each lookup returns null on failure instead of throwing, so a null result falls through
        // to the next one.
        String localIpAddress = getIpAddressFromInterfaces();
        if (localIpAddress != null) {
            return localIpAddress;
        }
        localIpAddress = getIpAddressFromWifi(context);
        if (localIpAddress != null) {
            return localIpAddress;
        }
        localIpAddress = getIpAddressFromDhcp(context);
        if (localIpAddress != null) {
            return localIpAddress;
        }
        return null;
    }

    /**
     * Walks interfaces and their addresses in the order the system lists them and returns the
     * first address that is neither loopback nor link-local, whether IPv4 or IPv6.
     */
    private static String getIpAddressFromInterfaces() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface mNetworkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> addrs = mNetworkInterface.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress mInetAddress = addrs.nextElement();
                    if (!mInetAddress.isLoopbackAddress() && !mInetAddress.isLinkLocalAddress()) {
                        return mInetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /**
     * The Wi-Fi address is an int with the first octet in its lowest byte; any exception, such as
     * a missing Wi-Fi service, gives null.
     */
    private static String getIpAddressFromWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // 0 means no Wi-Fi address, so the next way is tried.
            if (wifiinfo.getIpAddress() == 0) {
                return null;
            }
            int[] octets = new int[4];
            octets[0] = (wifiinfo.getIpAddress() & 0xFF);
            // The shift binds tighter than the mask, so this is 0xFF & (ip >> 8).
            octets[1] = (0xFF & wifiinfo.getIpAddress() >> 8);
            octets[2] = (0xFF & wifiinfo.getIpAddress() >> 16);
            octets[3] = (0xFF & wifiinfo.getIpAddress() >> 24);
            return octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the Wi-Fi lookup, there is no zero check here, so this returns null only when an
     * exception is thrown.
     */
    private static String getIpAddressFromDhcp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            return Formatter.formatIpAddress(dhcpInfo.ipAddress);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works asynchronously: the method returns at once and the result arrives through the
     * handler's callbacks.
     */
    public static void getDeviceExternalIP(Context context, final ISDKCallbackAbs callback) {
        try {
            // The loopj handler calls onStart first, then onSuccess or onFailure, then onFinish,
            // and each step is forwarded to the caller's callback in that order.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/sys/ip.json", AppInfoUtil.getChannelID(), null, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    callback.onStart();
                    LogUtil.d("Get Device ExternalIP: onStart");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    callback.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        if (bytes != null) {
                            String ipResponseStr = new String(bytes);
                            LogUtil.d("Get Device ExternalIP onSuccess: " + ipResponseStr);
                            JSONObject ipResponse = new JSONObject(ipResponseStr);
                            // The address is stored on the device info singleton before the caller
                            // is told, so anything reading it from inside onSuccess sees the new
                            // value; optString gives "" when the "ip" field is missing.
                            DeviceInfoUtil.getInstance(context).setExternalIP(ipResponse.optString("ip"));
                            callback.onSuccess(ipResponse.optString("ip"));
                        } else {
                            LogUtil.d("Get Device ExternalIP onSuccess: ResponseBody is null.");
                            // A body that is not valid JSON throws inside the try and ends in the
                            // catch below, which also reports ERR_CD_UNKNOWN.
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, "Response is null"));
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        LogUtil.d("Get Device ExternalIP onFailure: " + new String(bytes));
                    } else {
                        LogUtil.d("Get Device ExternalIP onFailure: ResponseBody is null");
                    }
                    // onFinish still follows this, so callers get onError and then onFinish.
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, throwable.getMessage()));
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            // Reached only if starting the request throws; in that case neither onStart nor
            // onFinish is called.
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
        }
    }

    /**
     * Returns null for a null URL and the URL unchanged for null data; encoding failures and JSON
     * errors propagate to the caller.
     */
    public static String getQueryStirngUrl(String url, JSONObject data) throws Exception {
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        if (data != null) {
            sb.append("?");
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Values are UTF-8 URL-encoded and keys are not; pairs follow the JSONObject's key
                // iteration order.
                String value = URLEncoder.encode(data.getString(key), "utf-8");
                sb.append("&").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }
}
