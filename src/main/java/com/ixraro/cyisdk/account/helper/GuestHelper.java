/*
 * Performs guest login by posting the device identifier to the account server. On success it
 * stores the returned cyid and cysid in AccountManager and shared preferences, then passes a JSON
 * result with loginType guest to the listener. When take-over-code login is enabled, a different
 * endpoint is used and '#' plus the app ID is appended to the device value. A non-zero server code
 * is reported with a localized string looked up by that code; network problems, a missing device
 * ID and parse errors report the network or unknown code.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GuestHelper extends BaseHelper {
	private GuestHelper() {

	}

	/**
	 * Set when the class loads, so the locked null check in getInstance finds it already assigned.
	 */
	private static GuestHelper instance = new GuestHelper();

	public static GuestHelper getInstance() {
		if (instance == null) {
			synchronized (GuestHelper.class) {
				if (instance == null) {
					instance = new GuestHelper();
				}
			}
		}
		return instance;
	}

	public void getDeviceID(final Context context, String channelId, final RequestListener<String> listener) {

		// 异常:网络
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			// deviceId
			String deviceId = SystemUtils.getDeviceId(context);
			String url = "";
			// An empty device ID stops here with a fixed message asking for init first, and no
			// request is sent.
			if(!StringUtils.isEmpty(deviceId)){
				String sendDeviceID = "";
				if(AppInfoUtil.getIsTakeOverCodeLogin()){
					url = URLConstants.SDK_A_API_PATH_TOCodeGuestLogin;
					// For example, device "abc" with app ID "42" sends "abc#42" to the
					// take-over-code guest endpoint.
					sendDeviceID = deviceId + "#" +AppInfoUtil.getAppId();
				}else {
					url = URLConstants.SDK_A_API_PATH_GuestLogin;
					sendDeviceID = deviceId;
				}
				params.put("device", sendDeviceID);
			}else {
				listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,  "deviceID is null, Please Init First!!!");
				return;
			}

			// The full URL is the user base URL plus the chosen path. url is always set by now,
			// because the empty-ID branch returns.
			HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("BaseHelper getDeviceID get:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							LogUtil.d("GuestHelp getDeviceID get:onSuccess");
							try {
								if (responseBody != null) {
									String content = new String(responseBody);
									/**** json解析 ***/
									LogUtil.d("onSuccess:content:" + content);
									JSONObject jsonObject = new JSONObject(content);
									String code = jsonObject.getString("code");

									// The code is compared as a string. Any value other than "0"
									// goes through Integer.parseInt, so a non-numeric code throws
									// and is reported from the catch as ERR_CD_UNKNOWN with the
									// exception message.
									if (code.equals("0")) {
										/**** 获取返回信息 ****/
										ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();

										// getString also accepts a nested object, which is then
										// parsed again from its string form; missing cyid or cysid
										// throws into the catch.
										JSONObject infoObject = new JSONObject(jsonObject.getString("info"));
										accountInfo.setCyId(infoObject.getString("cyid"));
										accountInfo.setCySid(infoObject.getString("cysid"));
										// The session is saved in AccountManager and preferences
										// before the listener is called.
										AccountManager.setIsdk_accountInfo(accountInfo);

										LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());

										JSONObject result = new JSONObject();
										result.put("cyid", accountInfo.getCyId());
										result.put("cysid", accountInfo.getCySid());
										// 设置loginType
										result.put("loginType", "guest");
										SPUtils.setCYIDSP(context, accountInfo.getCyId());
										SPUtils.setCYSIDSP(context, accountInfo.getCySid());
										SPUtils.setCYLoginType(context, "guest");


										LogUtil.d("onSuccess:result:" + result.toString());

										// With Facebook business enabled, openid and unionid are
										// sent and stored as empty strings, which overwrites any
										// earlier values.
										if (AppInfoUtil.getEnableFacebookBusiness()) {
											result.put("openid", "");
											result.put("unionid", "");
											SPUtils.setCPOpenId(context, "");
											SPUtils.setCPUnionId(context, "");
										}

										listener.onSuccess(0, result.toString());
									} else {
										// The message resource name is built from the code; for
										// example, code 1003 reads cyisdk_server_code_1003.
										listener.onFailed(Integer.parseInt(jsonObject.getString("code")),
												context.getString(ResourcesUtil.getString("cyisdk_server_code_" + jsonObject.getString("code"))));
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable exception) {
							LogUtil.d("BaseHelper getDeviceID post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								// A non-null error body is passed with its status to the inherited
								// onFailed; a null body gets the generic unknown error.
								GuestHelper.this.onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}
						}
					});
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}
}
