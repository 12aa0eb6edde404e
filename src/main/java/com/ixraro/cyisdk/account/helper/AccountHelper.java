/*
 * Talks to the SDK's account servers for registration, third-party and email login and binding,
 * unbinding, bind lookups, verification codes, password reset, login-type lists and UserAgreement
 * text, and also switches locally between saved email accounts. Each request method builds its
 * parameters and posts them through HttpUtil, either post with a JSON body and channel id or
 * postNewAccount with a string map. An anonymous AsyncHttpResponseHandler then parses the reply
 * and reports to a RequestListener, or to an ISDKCallback in getOpenId. Logins share state through
 * AccountManager's current account, the cyid, cysid and login type saved via SPUtils, and
 * CYISDKDBHelper records. Calls that bind to the current account read that shared account, so a
 * login must have set it first.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraro.cyisdk.account.constant.GoogleAuthType;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.ISDKAccountEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton helper whose request methods return immediately and deliver results later through
 * listener callbacks from the HTTP handler; emailSwitchWithOutLogin is the exception and answers
 * on the caller's thread. getLoginTypeConvert, used by several handlers, is not declared here and
 * so comes from BaseHelper, whose onFailed this class overrides.
 */
public class AccountHelper extends BaseHelper {

	/**
	 * Created eagerly when the class is initialised, so getInstance normally finds it set and
	 * returns without entering the lock.
	 */
	private static AccountHelper instance = new AccountHelper();

	/**
	 * The synchronized double check only builds a new helper if the static field is ever null;
	 * otherwise every caller gets the same object.
	 */
	public static AccountHelper getInstance() {

		if (instance == null) {
			synchronized (AccountHelper.class) {
				if (instance == null) {
					instance = new AccountHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * Private so that instances come only from the static field above.
	 */
	private AccountHelper() {
	}

	/**
	 * 注册用户
	 *
	 * @param context
	 * @param listener
	 */
	public void regist(final Context context,
                       final RequestListener<String> listener) {
		// Registers a device-bound user. Offline it fails at once with ERR_CD_NET_WORK and the
		// localized network hint, before any request object or handler is created.
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {
			JSONObject params = new JSONObject();

			String deviceid = SystemUtils.getDeviceId(context);
			// A null or empty device id aborts with ERR_CD_UNKNOWN before any request, because
			// device_id is the only parameter this call sends.
			if (deviceid == null || deviceid.isEmpty()) {
				LogUtil.d("AccountHelper regiset user get deviceid error!");
				listener.onFailed(
						ReturnCodeConstants.ERR_CD_UNKNOWN,
						context.getString(ResourcesUtil
								.getString("isdk_core_unknown_error")));
				return;
			}

			params.put("device_id", deviceid);

			// Uses HttpUtil.post with a JSON body, the account base URL and the channel id, unlike
			// login and bind, which send a string map through postNewAccount to the user URL.
			HttpUtil.post(context, AppInfoUtil.getUrlAccount()
					+ URLConstants.REGIST_USER, AppInfoUtil.getChannelID(),
					params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							LogUtil.d("AccountHelper regist post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper regist post:onSuccess");
							try {

								// A null body under a success status is reported as ERR_CD_UNKNOWN
								// with the localized unknown-error text rather than treated as
								// success; the other handlers below repeat this rule.
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);

									Gson gson = new Gson();
									// Gson maps the whole reply onto ISDKAccountEntity. A status
									// of 0 is the only success; any other status collapses to
									// ERR_CD_UNKNOWN, and the server's own message is not passed
									// on.
									ISDKAccountEntity accountEntity = gson
											.fromJson(
													content,
													new TypeToken<ISDKAccountEntity>() {
													}.getType());

									JSONObject result = new JSONObject();
									if (accountEntity.getStatus() == 0) {

										// The listener's JSON has two keys: token from the
										// entity's token, and uid taken from the entity's cnmaster
										// field.
										result.put("token",
												accountEntity.getToken());
										result.put("uid",
												accountEntity.getCnmaster());

										listener.onSuccess(
												0,
												result.toString());
									} else {
										listener.onFailed(
												ReturnCodeConstants.ERR_CD_UNKNOWN,
												context.getString(ResourcesUtil
														.getString("isdk_core_unknown_error")));
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								// Any parse or listener exception ends here as ERR_CD_UNKNOWN,
								// with the exception message, which may be null, as the text.
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper regist post:onFailure");
							// An error reply with a body goes to this class's onFailed, which
							// forwards the raw body as the message under ERR_CD_SERVER.
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}

						}

					});
		} catch (Exception e) {
			// Catches failures while building the request, such as a JSONException from
			// params.put, so the listener is still told once.
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}

	}

	/**
	 * 用户登录
	 *
	 * @param context
	 * @param params
	 * @param listener
	 */
	public void login(final Context context, final Bundle params,
                      final RequestListener<String> listener) {

		try {

			// loginType is captured as final so the async handler can convert it once the reply
			// arrives. A null Bundle throws here and is reported by the outer catch as
			// ERR_CD_UNKNOWN.
			final String loginType = params.getString("type");

			// 固定请求参数
			Map<String, String> postParams = new HashMap<String, String>();
			// The Bundle keys loginname, type and openid become nick, type and openid; a missing
			// key puts null into the map, since Bundle.getString returns null for absent keys.
			postParams.put("nick", params.getString("loginname"));
			postParams.put("type", params.getString("type"));
			postParams.put("openid", params.getString("openid"));

			// openemail is sent only when StringUtils.isValidEmail accepts it, so an invalid or
			// absent address is left out instead of failing the login.
			if (StringUtils.isValidEmail(params.getString("openemail"))) {
				postParams.put("openemail", params.getString("openemail"));
			}

			// 设备信息
			postParams.put("device", SystemUtils.getDeviceId(context));
			postParams.put("ip", NetWorkUtil.getLocalIpAddress(context));
			// version v3 is also sent by the login modes of emailRegAndBind and emailLogin, but
			// not by bind. Unlike regist, login has no connectivity precheck before the request.
			postParams.put("version", "v3");

			// postNewAccount takes the string map and the user URL; no channel id is passed here,
			// unlike HttpUtil.post.
			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_AccountLogin,
					postParams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							LogUtil.d("BaseHelper loginWidthFacebook post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("GooglePayHelper loginWidthFacebook post:onSuccess");
							try {

								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);

									JSONObject resultInfo = new JSONObject(
											content);

									// code is compared as a string; Android's getString converts a
									// numeric 0 to "0", so both forms match. getXieyi and
									// getOpenId use getInt instead.
									if (resultInfo.getString("code").equals(
											"0")) {

										// info is read with getString, which yields text whether
										// the server sends a nested object or an encoded string,
										// and is then reparsed so loginType can be added to it.
										JSONObject infoObject = new JSONObject(
												resultInfo.getString("info"));
										infoObject.put(
												"loginType",
												getLoginTypeConvert(loginType));
										// A fresh ISDK_AccountInfo replaces the shared account, so
										// fields of the previous one, such as an email binding,
										// are not carried into the new login.
										ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
										accountInfo.setCyId(infoObject
												.getString("cyid"));
										accountInfo.setCySid(infoObject
												.getString("cysid"));
										accountInfo
												.setLoginType(getLoginTypeConvert(loginType));
										AccountManager
												.setIsdk_accountInfo(accountInfo);
										LogUtil.d("onSuccess:accountInfo:"
												+ accountInfo.toString());

										JSONObject result = new JSONObject();
										result.put("cyid",
												accountInfo.getCyId());
										result.put("cysid",
												accountInfo.getCySid());
										result.put("oid",
												accountInfo.getCyId());
										result.put(
												"name",
												params.getString("loginname"));
										result.put("loginType",
												getLoginTypeConvert(loginType));

										// The saved cyid and cysid are what bind and the BIND
										// branch of tokenLogin later read back to rebuild the
										// account, so they must be written on every successful
										// login.
										SPUtils.setCYIDSP(context,
												accountInfo.getCyId());
										SPUtils.setCYSIDSP(context,
												accountInfo.getCySid());
										SPUtils.setCYLoginType(context,
												getLoginTypeConvert(loginType));

										LogUtil.d("onSuccess:result:"
												+ result.toString());
										// With the business flag on, openid and unionid from the
										// Bundle are added to the listener's object and saved
										// through SPUtils; the Bundle key is unionId with a
										// capital I, while the output key is unionid.
										if(AppInfoUtil.getEnableFacebookBusiness()) {
										    infoObject.put("openid", params.getString("openid"));
										    infoObject.put("unionid", params.getString("unionId"));
										    SPUtils.setCPOpenId(context, params.getString("openid"));
										    SPUtils.setCPUnionId(context, params.getString("unionId"));
										}
										// The listener receives infoObject: the server's info with
										// loginType added and, under the flag, openid and unionid.
										listener.onSuccess(
												0,
												infoObject.toString());

									}
									// 处理失败状态
									else {

										// Failure turns the server code into both the listener
										// code and the resource key; for example code "5" gives 5
										// and the text of cyisdk_server_code_5. A non-numeric code
										// makes parseInt throw into the catch below.
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));

									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("BaseHelper getDeviceID post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}

						}

					});

		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}

	/**
	 * facebook绑定
	 *
	 * @param context
	 */
	public void bind(final Context context, final Bundle params,
                     final RequestListener<String> listener) {

		try {

			// params
			Map<String, String> postparams = new HashMap<String, String>();
			// Bind links a third-party identity to the account named by the cyid Bundle key. Apart
			// from that key and the missing version field, the parameters and the openemail rule
			// match login, and there is no connectivity precheck.
			postparams.put("cyid", params.getString("cyid"));
			postparams.put("nick", params.getString("loginname"));
			postparams.put("type", params.getString("type"));
			postparams.put("openid", params.getString("openid"));
			if (StringUtils.isValidEmail(params.getString("openemail"))) {
				postparams.put("openemail", params.getString("openemail"));
			}
			postparams.put("device", SystemUtils.getDeviceId(context));
			postparams.put("ip", NetWorkUtil.getLocalIpAddress(context));

			// Same endpoint constant as emailBind, which sends type 9 and the email as openid and
			// nick.
			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_ACCOUNTBIND,
					postparams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							LogUtil.d("BaseHelper bindWidthFacebook post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
							try {

								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);

									JSONObject resultInfo = new JSONObject(
											content);

									if (resultInfo.getString("code").equals(
											"0")) {

										JSONObject infoObject = new JSONObject(
												resultInfo.getString("info"));

										// The account is rebuilt from the saved cyid and cysid
										// rather than from the reply, so the logged-in identity
										// stays the same after a bind.
										ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
										accountInfo
												.setCyId(SPUtils
														.getCYIDSP(context));
										accountInfo
												.setCySid(SPUtils
														.getCYSIDSP(context));
										AccountManager
												.setIsdk_accountInfo(accountInfo);

										LogUtil.d("onSuccess:accountInfo:"
												+ accountInfo.toString());

										// The result describes the bound identity: oid is the
										// third-party openid from the Bundle, name the Bundle's
										// loginname, and unionid is added only under the business
										// flag.
										JSONObject result = new JSONObject();
										result.put("oid",
												params.getString("openid"));
										result.put(
												"name",
												params.getString("loginname"));
										if(AppInfoUtil.getEnableFacebookBusiness()) {
											result.put("unionid", params.getString("unionId"));
										}

										SPUtils.setCYIDSP(context,
												accountInfo.getCyId());
										SPUtils.setCYSIDSP(context,
												accountInfo.getCySid());

										LogUtil.d("onSuccess:result:"
												+ result.toString());

										listener.onSuccess(
												0,
												result.toString());

									}
									// 处理失败状态
									else {

										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));

									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("BaseHelper getDeviceID post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
						}

					});
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}

	/**
	 * facebook，google解除绑定
	 *
	 */
	public void unbind(final Context context, Bundle params,
                       final RequestListener<String> listener) {

		try {

			// params
			JSONObject postparams = new JSONObject();

			// Unbind has no connectivity precheck. It sends the device id and the platform,
			// open_oid and user_id Bundle values as a JSON body to the account URL with the
			// channel id; a null Bundle throws into the outer catch.
			postparams.put("device_id", SystemUtils.getDeviceId(context));
			postparams.put("platform", params.getString("platform"));
			postparams.put("open_oid", params.getString("open_oid"));
			postparams.put("user_id", params.getString("user_id"));

			HttpUtil.post(context, AppInfoUtil.getUrlAccount()
					+ URLConstants.UNBIND_USER, AppInfoUtil.getChannelID(),
					postparams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							LogUtil.d("BaseHelper unbindWidthFacebook post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("GooglePayHelper bindWidthFacebook post:onSuccess");
							try {

								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);

									// Building a JSONObject first makes a body that is not JSON
									// throw into the catch before Gson reads it.
									JSONObject resultInfo = new JSONObject(
											content);

									Gson gson = new Gson();
									ISDKAccountEntity accountEntity = gson
											.fromJson(
													content,
													new TypeToken<ISDKAccountEntity>() {

													}.getType());

									// Status 0 passes the server's message string to the listener
									// as the success payload; any other status becomes
									// ERR_CD_UNKNOWN with the localized unknown-error text.
									if (accountEntity.getStatus() == 0) {

										listener.onSuccess(0,
												accountEntity.getMessage());
									} else {
										listener.onFailed(
												ReturnCodeConstants.ERR_CD_UNKNOWN,
												context.getString(ResourcesUtil
														.getString("isdk_core_unknown_error")));
									}

								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("BaseHelper getDeviceID post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
						}

					});
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}

	}

	/**
	 * 请求失败的拦截器
	 */
	@Override
	public void onFailed(Context context, int statusCode, String content,
                         RequestListener<?> listener) {


			// Most handlers above send error replies that carry a body here; the code is always
			// ERR_CD_SERVER and the message is the raw body, not localized. If the listener itself
			// throws, it is called a second time with ERR_CD_UNKNOWN and the exception message.
			LogUtil.d("onFailure:content:" + content);
			try {

				listener.onFailed(
						ReturnCodeConstants.ERR_CD_SERVER,
						content);

			} catch (Exception e) {
				LogUtil.e(e);
				listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
			}

	}

	/**
	 * 处理 google auth token 验证 和绑定的 错误码
	 *
	 * @param context
	 * @param errorCode
	 */
	private void handleAuthErrorCode(Context context, int errorCode,
			RequestListener<?> listener) {
		// Turns a tokenLogin errorCode into a listener failure that keeps the code and picks a
		// localized text. Checks run in order: -2 uses cyisdk_server_code_3, -9997 the
		// unknown-error text, -1012 and -1016 two texts joined by a newline, any code of 0 or more
		// its own key (7 gives cyisdk_server_code_7), and every other negative the unknown-error
		// text.
		if (errorCode == -2) {
			listener.onFailed(
					errorCode,
					context.getString(ResourcesUtil
							.getString("cyisdk_server_code_3")));
		} else if (errorCode == -9997) {
			listener.onFailed(
					errorCode,
					context.getString(ResourcesUtil
							.getString("isdk_core_unknown_error")));
		} else if (errorCode == -1012 || errorCode == -1016) {
			listener.onFailed(
					errorCode,
					context.getString(ResourcesUtil
							.getString("cyisdk_prompt_google_login_failed"))
							+ "\n"
							+ context.getString(ResourcesUtil
									.getString("cyisdk_prompt_account_login_auth_verify_failed")));
		} else if (errorCode >= 0) {
			listener.onFailed(
					errorCode,
					context.getString(ResourcesUtil
							.getString("cyisdk_server_code_" + errorCode)));
		} else {
			listener.onFailed(
					errorCode,
					context.getString(ResourcesUtil
							.getString("isdk_core_unknown_error")));
		}
	}


	/**
	 * 获取OpenId
	 *
	 * @param context
	 * @param uid
	 * @param token
	 * @param platform
	 * @param callback
	 */
	public void getOpenId(final Context context, final String uid,
			String token, final String platform,
			final ISDKCallback<String> callback) {

		// Asks the account server which third-party id is bound for platform and answers through
		// ISDKCallback. Only the token is sent; uid is used solely to check the reply.
		String url = AppInfoUtil.getUrlAccount()
				+ URLConstants.GET_OPENID;
		JSONObject postParams = new JSONObject();
		// Only JSONException is caught here, which covers postParams.put; the request has no
		// connectivity precheck.
		try {
			postParams.put("token", token);
			HttpUtil.post(context, url, AppInfoUtil.getChannelID(), postParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (responseBody != null) {
								String content = new String(responseBody);
								LogUtil.d("onSuccess:content:" + content);

								try {
									JSONObject data = new JSONObject(content);

									// status is read with getInt, which accepts a number or a
									// numeric string; anything else throws JSONException into the
									// catch below.
									if (data.getInt("status") == 0) {

										JSONObject tokenInfo = data
												.getJSONObject("data");
										// The reply's oid must equal the caller's uid; otherwise
										// ERR_CD_GETOPENIDERROR is reported with a mismatch
										// message. A null uid throws here instead.
										if (uid.equals(tokenInfo
												.getString("oid"))) {
											JSONArray bindInfo = tokenInfo
													.getJSONArray("bind_info");
											String facebookoid = null, googleoid = null;
											// An entry is kept only when its platform equals the
											// requested one, so at most one of the two ids gets
											// set, and with several matching entries the last one
											// wins. Example: platform "facebook" and entries
											// [{platform:"googleplus"}, {platform:"facebook",
											// open_oid:"A"}] yields A.
											for (int i = 0; i < bindInfo
													.length(); i++) {
												if ("facebook".equals(((JSONObject) bindInfo
														.get(i))
														.getString("platform"))
														&& "facebook"
																.equals(platform)) {
													facebookoid = ((JSONObject) bindInfo
															.get(i))
															.getString("open_oid");
												} else if ("googleplus"
														.equals(((JSONObject) bindInfo
																.get(i))
																.getString("platform"))
														&& "googleplus"
																.equals(platform)) {
													googleoid = ((JSONObject) bindInfo
															.get(i))
															.getString("open_oid");
												}
											}

											// Only the two literal platforms can succeed; any
											// other platform value, or no matching entry, ends in
											// ERR_CD_BINDINFONULL.
											if (("facebook").equals(platform)
													&& facebookoid != null) {
												callback.onSuccess(facebookoid);
											} else if (("googleplus")
													.equals(platform)
													&& googleoid != null) {
												callback.onSuccess(googleoid);
											} else {
												callback.onError(new ISDKException(
														ReturnCodeConstants.ERR_CD_BINDINFONULL,
														" bindinfo is null"));
											}
										} else {
											callback.onError(new ISDKException(
													ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
													"The token and uid is not match"));
										}

									} else {
										callback.onError(new ISDKException(
												ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
												"get OpenId error"));
									}

								} catch (JSONException e) {
									LogUtil.d("getOpenID : get bindinfo exception: "
											+ e.toString());
									callback.onError(new ISDKException(
											ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
											"get bindinfo exception"));
								}

							} else {
								callback.onError(new ISDKException(
										ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
										"get AccountInfo error"));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// HTTP failures log the body or, without one, the throwable, and
							// always report the same generic ERR_CD_GETOPENIDERROR; this class's
							// onFailed is not used here.
							if (responseBody != null) {
								LogUtil.e(new String(responseBody));
							} else {
								LogUtil.e(error);
							}
							callback.onError(new ISDKException(
									ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
									"get OpenId error"));
						}
					});

		} catch (JSONException e) {
			LogUtil.d("get AccountInfo exception:" + e.toString());
			callback.onError(new ISDKException(
					ReturnCodeConstants.ERR_CD_GETOPENIDERROR,
					"get AccountInfo error"));
		}
	}

    public void getBindInfo(final Context context, final RequestListener listener) {

		// Fetches the current account's bind list. It reads AccountManager.isdk_accountInfo, so a
		// login must have set it first; a null account throws into the outer catch as
		// ERR_CD_UNKNOWN.
		LogUtil.d("BaseHelper getBindInfo:onStart");
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        try {

	        Map<String, String> data = new HashMap<String, String>();
	        data.put("cyid", AccountManager.isdk_accountInfo.getCyId());
			// Sends only cyid, through postNewAccount to the user URL.
			HttpUtil.postNewAccount(context,
                    AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_GetBindInfo, data,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("BaseHelper getDeviceID get:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper getBindInfo get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态
									if (resultInfo.getString("code").equals(
											"0")) {
										// On code 0 the listener gets the whole raw reply, not
										// just info, so callers parse the bind data themselves.
										listener.onSuccess(
												0,
												content);
									} else if(resultInfo.getString("code").equals("101")){
                                        listener.onFailed(
                                                Integer.parseInt(resultInfo
                                                        .getString("code")),
                                                context.getString(ResourcesUtil
                                                .getString("cyisdk_server_code_101_msg")));

                                    }else {
										// 处理失败状态
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
                                                context.getString(ResourcesUtil
                                                .getString("cyisdk_server_code_"+ resultInfo
                                                .getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getBindInfo post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
	
						}
	
					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

	/**
	 * 邮箱绑定
	 *
	 * @param context
	 * @param listener
	 */
	public void emailBind(final Context context, final JSONObject jsonObject,
                          final RequestListener listener) {

		// Binds the email field of the input JSON to the current account through the same bind
		// endpoint as bind, with type 9 and the email used as both openid and nick; a missing
		// email throws into the outer catch.
		LogUtil.d("AccountHelper emailBind:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			// 固定请求参数
			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("type", "9");
			postparams.put("openid", jsonObject.getString("email"));
			postparams.put("nick", jsonObject.getString("email"));
			// Needs the shared account to be set; reading its cyid throws otherwise and is
			// reported as ERR_CD_UNKNOWN.
			postparams.put("cyid", AccountManager.isdk_accountInfo.getCyId());

			postparams.put("device", SystemUtils.getDeviceId(context));
			postparams.put("ip", NetWorkUtil.getLocalIpAddress(context));

			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_ACCOUNTBIND,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper emailBind post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper emailBind get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态
									if (resultInfo.getString("code").equals(
											"0")) {
	
										// Success updates the shared account in place rather than
										// replacing it, so its cyid and cysid stay as they were.
										AccountManager.isdk_accountInfo
												.setEmailName(jsonObject
														.getString("email"));
	
										// The bind flag follows whether an email name is now held;
										// emailRegAndBind and emailSwitchWithOutLogin use this
										// flag to decide whether to add the account to the local
										// database.
										if (AccountManager.isdk_accountInfo
												.getEmailName() != null) {
											AccountManager.isdk_accountInfo
													.setBindEmail(true);
										} else {
											AccountManager.isdk_accountInfo
													.setBindEmail(false);
										}
	
										LogUtil.d("onSuccess:accountInfo:"
												+ AccountManager.isdk_accountInfo
														.toString());
	
										// The listener gets only the email and the current cyid;
										// no SPUtils values change in this call.
										JSONObject result = new JSONObject();
										result.put("email",
												jsonObject.getString("email"));
										result.put(
												"cyid",
												AccountManager.isdk_accountInfo
														.getCyId());
	
										listener.onSuccess(
												0,
												result.toString());
	
									}
									// 处理失败状态
									else {
	
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getBindInfo post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
	
						}
	
					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

	/**
	 * 邮箱注册绑定
	 * @param isLogin
	 * @param listener
	 */
	public void emailRegAndBind(final Context context, final boolean isLogin, final JSONObject jsonObject,
                                final RequestListener listener) {

		// Registers an email account with a verification code and password. isLogin chooses
		// between creating a new login and attaching the email to the current account.
		LogUtil.d("AccountHelper emailBind:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			// 固定请求参数
			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("email", jsonObject.getString("email"));
			postparams.put("verifycode", jsonObject.getString("verifycode"));
			postparams.put("password", jsonObject.getString("password"));

			postparams.put("device", SystemUtils.getDeviceId(context));
			// isLogin false sends the current cyid and so needs the shared account set; isLogin
			// true leaves cyid out and sends version v3, as login does.
			if(!isLogin) {
				postparams.put("cyid", AccountManager.isdk_accountInfo.getCyId());
			} else {
				postparams.put("version", "v3");
			}
			postparams.put("ip", NetWorkUtil.getLocalIpAddress(context));

			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_EmailRegister,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper emailBind post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper emailBind get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态
									if (resultInfo.getString("code").equals(
											"0")) {
	
										AccountManager.isdk_accountInfo
												.setEmailName(jsonObject
														.getString("email"));
	
										if (AccountManager.isdk_accountInfo
												.getEmailName() != null) {
											AccountManager.isdk_accountInfo
													.setBindEmail(true);
										} else {
											AccountManager.isdk_accountInfo
													.setBindEmail(false);
										}
	                                    //如果是注册登录
										if(isLogin && resultInfo.has("info") ) {
	                                        // Reached only for a register-and-login whose reply
	                                        // carries info; in bind mode, or when info is absent,
	                                        // the shared account keeps its ids and the result
	                                        // below reports those. After this block the account is
	                                        // added to the local database whenever its bind flag
	                                        // is set.
	                                        LogUtil.d("exception" + resultInfo.getString("info"));
	                                        JSONObject infoObject = new JSONObject(resultInfo.getString("info"));

	                                        AccountManager.isdk_accountInfo
	                                                .setCyId(infoObject
	                                                        .getString("cyid"));

	                                        AccountManager.isdk_accountInfo
	                                                .setCySid(infoObject
	                                                        .getString("cysid"));
	                                        AccountManager.isdk_accountInfo
	                                                .setLoginType("email");
	                                        // Saved and announced like every other login.
	                                        SPUtils.setCYIDSP(context, AccountManager.isdk_accountInfo.getCyId());
	                                        SPUtils.setCYSIDSP(context, AccountManager.isdk_accountInfo.getCySid());
	                                        SPUtils.setCYLoginType(context, "email");
	                                        AccountManager.setIsdk_accountInfo(AccountManager.isdk_accountInfo);
										}
	                                    //如果绑定邮箱成功
										if(AccountManager.isdk_accountInfo
												.isBindEmail()) {
											//插入数据库
											CYISDKDBHelper.getInstance(context).add(
													AccountManager.isdk_accountInfo);
										}
	
	
										LogUtil.d("onSuccess:accountInfo:"
												+ AccountManager.isdk_accountInfo
														.toString());
	
										// The result always reports the email, the shared cyid and
										// cysid, and loginType email, even in bind mode, where the
										// saved login type is left unchanged.
										JSONObject result = new JSONObject();
										result.put("email",
												jsonObject.getString("email"));
										result.put(
												"cyid",
												AccountManager.isdk_accountInfo
														.getCyId());
	
										result.put("cysid",
                                                AccountManager.isdk_accountInfo
                                                        .getCySid());

                                        result.put("loginType",
                                                "email");
										// Under the business flag, openid and unionid are cleared
										// both in the result and in storage, in bind mode as well
										// as login mode.
										if(AppInfoUtil.getEnableFacebookBusiness()) {
											result.put("openid", "");
											result.put("unionid", "");
											SPUtils.setCPOpenId(context, "");
											SPUtils.setCPUnionId(context, "");
										}
										// A register-and-login was saved above; a bind keeps the
										// saved account.
										listener.onSuccess(
												0,
												result.toString());
										
									}
									// 处理失败状态
									else {
	
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getBindInfo post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
	
						}
	
					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

	/**
	 * 邮箱登录
	 *
	 * @param listener
	 */
	public void emailLogin(final Context context, final boolean isLogin,
                           final JSONObject jsonObject,
			final RequestListener listener) {

		// Signs in with email and password. As in emailRegAndBind, isLogin chooses between a login
		// with version v3 and a request that carries the current cyid.
		LogUtil.d("AccountHelper emailBind:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			// 固定请求参数
			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("email", jsonObject.getString("email"));
			postparams.put("password", jsonObject.getString("password"));

			postparams.put("device", SystemUtils.getDeviceId(context));
			if(!isLogin) {
				postparams.put("cyid", AccountManager.isdk_accountInfo.getCyId());
			} else {
				postparams.put("version", "v3");
			}

			postparams.put("ip", NetWorkUtil.getLocalIpAddress(context));

			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_EmailLogin,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper emailBind post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper emailBind get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态
									if (resultInfo.getString("code").equals(
											"0")) {
	
										AccountManager.isdk_accountInfo
												.setEmailName(jsonObject
														.getString("email"));
	
										if (AccountManager.isdk_accountInfo
												.getEmailName() != null) {
											AccountManager.isdk_accountInfo
													.setBindEmail(true);
										} else {
											AccountManager.isdk_accountInfo
													.setBindEmail(false);
										}
										// Unlike emailRegAndBind, info is applied whenever it is
										// present, whatever isLogin is, so a bind-mode reply
										// carrying info also switches the shared account's ids.
										// The account is then added to the local database without
										// checking the bind flag.
										if (resultInfo.has("info")) {
											LogUtil.d("exception" + resultInfo.getString("info"));
											JSONObject infoObject = new JSONObject(resultInfo.getString("info"));
											AccountManager.isdk_accountInfo
													.setCyId(infoObject
															.getString("cyid"));
											AccountManager.isdk_accountInfo
													.setCySid(infoObject
															.getString("cysid"));
											AccountManager.isdk_accountInfo
													.setLoginType("email");
											AccountManager.setIsdk_accountInfo(AccountManager.isdk_accountInfo);
										}
	                                    //插入数据库
	                                    CYISDKDBHelper.getInstance(context).add(
	                                            AccountManager.isdk_accountInfo);
	
										LogUtil.d("onSuccess:accountInfo:"
												+ AccountManager.isdk_accountInfo
														.toString());
	
										JSONObject result = new JSONObject();
										result.put("email",
												jsonObject.getString("email"));
										result.put(
												"cyid",
												AccountManager.isdk_accountInfo
														.getCyId());
	
										result.put("cysid",
                                                AccountManager.isdk_accountInfo
                                                        .getCySid());

                                        result.put("loginType",
                                                "email");

                                        // cyid and cysid are saved in both modes, but the login
                                        // type only when isLogin is true, so a bind keeps the
                                        // login type saved earlier.
                                        SPUtils.setCYIDSP(context,
                                                AccountManager.isdk_accountInfo
                                                        .getCyId());
                                        SPUtils.setCYSIDSP(context,
                                                AccountManager.isdk_accountInfo
                                                        .getCySid());
	                                    //登录时保存登录方式
										if(isLogin) {
											SPUtils.setCYLoginType(context,
													"email");
										}
										// Under the business flag a login clears openid and
										// unionid in the result and in storage, while a bind only
										// adds an empty unionid to the result and leaves storage
										// as it was.
										if(AppInfoUtil.getEnableFacebookBusiness()) {
										    if(isLogin) {
                                                result.put("openid", "");
                                                result.put("unionid", "");
                                                SPUtils.setCPOpenId(context, "");
                                                SPUtils.setCPUnionId(context, "");
                                            } else {
                                                result.put("unionid", "");
                                            }
										}
										listener.onSuccess(
												0,
												result.toString());
	
									}
									// 处理失败状态
									else {
	
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getBindInfo post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
	
						}
	
					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
	
	/**
	 * 发送验证码
	 *
	 * @param jsonObject
	 * @param listener
	 */
	public void emailCodeSend(final Context context, JSONObject jsonObject,
			final RequestListener listener) {

		// Asks the server to send a verification code to the email; sendtype is forwarded
		// unchanged from the input JSON, and either missing field throws into the outer catch.
		LogUtil.d("AccountHelper emailCodeSend:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("email", jsonObject.getString("email"));
			postparams.put("sendtype", jsonObject.getString("sendtype"));

			// 语言
			String language = SystemUtils.getDeviceLanguage();
			// The device language is sent as lag, with en as the fallback when SystemUtils returns
			// null.
			if (language != null) {
				postparams.put("lag", language);
			} else {
				postparams.put("lag", "en");
			}

			LogUtil.d("AccountHelper emailCodeSend:onStart, email:"+postparams.get("email") +", sendtype:" +postparams.get("sendtype") + ", language:" +postparams.get("lag"));
			// No device id or ip is sent for this call, unlike the other email requests.
			HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser()
                    + URLConstants.SDK_A_API_PATH_SendEmail, postparams,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									LogUtil.d("AccountHelper emailBind post:onStart");
								}

								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, byte[] responseBody) {
									LogUtil.d("AccountHelper emailBind get:onSuccess");
									try {
										
										if (responseBody != null) {
											String content = new String(responseBody);
											LogUtil.d("onSuccess:content:" + content);
	
											JSONObject resultInfo = new JSONObject(
													content);
	
											// 判断请求成功状态
											if (resultInfo.getString("code").equals(
													"0")) {
	
	
												// Success also looks up a message by code, so code 0
												// yields the text of cyisdk_server_code_0 as the
												// payload rather than data from the reply.
												listener.onSuccess(
														0,
														context.getString(ResourcesUtil
																.getString("cyisdk_server_code_"
																		+ resultInfo
																		.getString("code"))));
	
											}
											// 处理失败状态
											else {
	
												listener.onFailed(
														Integer.parseInt(resultInfo
																.getString("code")),
														context.getString(ResourcesUtil
																.getString("cyisdk_server_code_"
																		+ resultInfo
																		.getString("code"))));
	
											}
										} else {
											LogUtil.d("ResponseBody is null.");
											listener.onFailed(
													ReturnCodeConstants.ERR_CD_UNKNOWN,
													context.getString(ResourcesUtil
															.getString("isdk_core_unknown_error")));
										}
									} catch (Exception e) {
										LogUtil.e(e);
										listener.onFailed(
												ReturnCodeConstants.ERR_CD_UNKNOWN,
												e.getMessage());
									}
								}
	
								@Override
								public void onFailure(int statusCode,
													  Header[] headers, byte[] responseBody,
													  Throwable error) {
									LogUtil.d("AccountHelper emailBind post:onFailure");
									if (responseBody != null) {
										String content = new String(responseBody);
										onFailed(context, statusCode, content, listener);
									} else {
										LogUtil.d("ResponseBody is null.");
										listener.onFailed(
												ReturnCodeConstants.ERR_CD_UNKNOWN,
												context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
									}
	
								}
	
							});
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}
	
	/**
	 * 设置密码
	 *
	 * @param jsonObject
	 */
	public void setPassWordEmail(final Context context, JSONObject jsonObject,
			final RequestListener listener) {

		// Resets an email account's password using the verification code; the input's password
		// field is sent under the name newPassword.
		LogUtil.d("AccountHelper emailSwitch:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("email", jsonObject.getString("email"));
			postparams.put("verifycode", jsonObject.getString("verifycode"));
			postparams.put("newPassword", jsonObject.getString("password"));

			// device and ip are added as in the other email calls; no cyid is sent, so this call
			// does not read the shared account.
			postparams.put("device", SystemUtils.getDeviceId(context));
			postparams.put("ip", NetWorkUtil.getLocalIpAddress(context));

			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_EmailReset,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper setPassword post:onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper setPassword get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态
									if (resultInfo.getString("code").equals(
											"0")) {
	
										// The success text comes from ResourcesUtil.getMessage
										// with a fixed key, not from the context.getString lookups
										// used for failures.
										listener.onSuccess(
												0,
												ResourcesUtil.getMessage("cyisdk_prompt_email_change_password_success"));
	
									}
									// 处理失败状态
									else {
	
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper setPassword post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}

						}

					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

	/**
	 * 邮箱切换不调用接口
	 *
	 * @param context
	 * @param listener
	 */
	public void emailSwitchWithOutLogin(Context context, String email,
                                        final RequestListener listener) {

		// Switches to an account saved in the local database for the given email without any
		// server call, yet still refuses to run offline. The listener is called before this method
		// returns.
		LogUtil.d("AccountHelper emailSwitch:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

            // Start and end SDK events bracket the switch; an exception jumps to the catch and
            // skips the end event.
            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_HISTORY.getStart(), null,"");

			// queryData looks up the saved record by email; if it yields null, the first getter
			// below throws and the listener gets ERR_CD_UNKNOWN.
			ISDK_AccountInfo queryInfo = CYISDKDBHelper.getInstance(context).queryData(
					email);

			JSONObject result = new JSONObject();

			result.put("cyid", queryInfo.getCyId());
			result.put("cysid", queryInfo.getCySid());
			result.put("loginType", queryInfo.getLoginType());
            // The saved ids and login type are overwritten before the shared account is switched,
            // so storage already names the chosen account.
            SPUtils.setCYIDSP(context,
                    queryInfo.getCyId());
            SPUtils.setCYSIDSP(context,
                    queryInfo.getCySid());
			SPUtils.setCYLoginType(context, queryInfo.getLoginType());
			LogUtil.d("onSuccess:result:" + result.toString());
			LogUtil.d("AccountManager.isdk_accountInfo:"
					+ AccountManager.isdk_accountInfo);

			// Runs before setIsdk_accountInfo is handed queryInfo, so it checks the account in use
			// until now and, when that account has an email bound, adds it to the database.
			if(AccountManager.isdk_accountInfo.isBindEmail()) {
				CYISDKDBHelper.getInstance(context).add(
						AccountManager.isdk_accountInfo);
			}

			AccountManager.setIsdk_accountInfo(queryInfo);

			if(AppInfoUtil.getEnableFacebookBusiness()) {
				result.put("openid", "");
				result.put("unionid", "");
				SPUtils.setCPOpenId(context, "");
				SPUtils.setCPUnionId(context, "");
			}
            listener.onSuccess(0, result.toString());

            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_HISTORY.getEnd(), null, "");
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}

	/**
	 * 获取登录方式
	 * @param context
	 * @param listener
	 */
	public void getLoginType(final Context context, final RequestListener<String> listener) {
		// Fetches which login types to offer and keeps two lists, one built from info and one from
		// vInfo, both in SPUtils and on AccountManager's singleton.
		LogUtil.d("AccountHelper getLoginType ");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			// 固定请求参数
			Map<String, String> postparams = new HashMap<String, String>();
			// system, expand, sdkversion and region describe the client; sdkversion comes from the
			// app version name via the mbi SystemUtils, not the core SystemUtils imported above.
			postparams.put("system", "android");
			postparams.put("expand", "new");
			postparams.put("sdkversion", com.ixraro.cyisdk.mbi.util.SystemUtils.getAppVersionName(context));
            postparams.put("region", AppInfoUtil.getAppRegion());

			HttpUtil.postNewAccount(
					context,
					AppInfoUtil.getUrlUser()
							+ URLConstants.SDK_A_API_PATH_GetLoginType,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper getLoginType post: onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							LogUtil.d("AccountHelper getLoginType post: onSuccess");

							try {

								if (responseBody != null) {

									// 解析数据缓存到本地
									String content = new String(responseBody);
									LogUtil.d("AccountHelper getLoginType onSuccess: " +content);
                                    JSONObject data = new JSONObject(content);
                                    // optJSONArray returns null for a missing key and the loops
                                    // call length on it, so a reply lacking either array throws
                                    // into the catch and nothing is stored.
                                    JSONArray info = data.optJSONArray("info");
                                    JSONArray vInfo = data.optJSONArray("vInfo");

                                    ArrayList<String> horLoginArray = new ArrayList<>();
                                    ArrayList<String> verLoginArray = new ArrayList<>();
                                    // Keeps the first three distinct known types in server order;
                                    // unknown names are skipped, and a duplicate hits continue,
                                    // which also skips the size check. Example: [guest, guest,
                                    // email, google, facebook, apple] gives [guest, google,
                                    // facebook], and apple is never read.
                                    for (int i = 0; i <info.length(); i++){
                                        String loginType = info.getString(i);
                                        switch (loginType) {
                                            case "guest":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "google":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "facebook":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "yjcode":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "jianguo":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "twitter":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            case "apple":
                                                if(horLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                horLoginArray.add(loginType);
                                                break;
                                            default:
                                                break;
                                        }
                                        if(horLoginArray.size() >= 3) {
                                            break;
                                        }
                                    }

                                    // The same filter and limit of three apply to vInfo; the two
                                    // lists are built independently, so a type may appear in both.
                                    for (int i = 0; i < vInfo.length(); i++){
                                        String loginType = vInfo.getString(i);
                                        switch (loginType) {
                                            case "guest":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "google":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "facebook":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "yjcode":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "jianguo":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "twitter":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            case "apple":
                                                if(verLoginArray.contains(loginType)) {
                                                    continue;
                                                }
                                                verLoginArray.add(loginType);
                                                break;
                                            default:
                                                break;
                                        }
                                        if(verLoginArray.size() >= 3) {
                                            break;
                                        }
                                    }

                                    // Both lists are stored and set on AccountManager before the
                                    // listener gets the raw reply, so code running in onSuccess
                                    // already sees the new lists.
                                    SPUtils.setHorLoginTypes(context,horLoginArray);
                                    SPUtils.setVerticalLoginTypes(context,verLoginArray);
                                    AccountManager.getInstance().horLoginArray = horLoginArray;
                                    AccountManager.getInstance().verLoginArray = verLoginArray;
                                    listener.onSuccess(0, content);
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getLoginType post: onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("AccountHelper ResponseBody is null.");
								listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}

						}

					});
		} catch (Exception e) {
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}

	/**
	 * 获取协议内容
	 * @param context
	 * @param type
     * @param listener
	 */
	public void getXieyi(final Context context, final String type, final String language,
                         final RequestListener listener) {

		// Requests the text served by the UserAgreement endpoint for the given type, with a
		// language and a platform name chosen below.
		LogUtil.d("AccountHelper getXieyi:onStart");
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}

		try {

			// 固定请求参数
			Map<String, String> postparams = new HashMap<String, String>();

			// 语言
			String deviceLanguage = SystemUtils.getDeviceLanguage();
			// An explicit non-empty language wins, then the device language, then en; for example
			// language null with device language fr sends lag=fr.
			if(StringUtils.isEmpty(language)){
				if (deviceLanguage != null) {
					postparams.put("lag", deviceLanguage);
				} else {
					postparams.put("lag", "en");
				}
			} else {
				postparams.put("lag", language);
			}
			//平台类型
			if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
				postparams.put("platform", "cyou");
			}else
			if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
				postparams.put("platform", "gamebox");
			}else
			if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
				postparams.put("platform", "gamenuts");
			}else
			if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)){
				postparams.put("platform", "cxsss");
			} else {
				postparams.put("platform", "cyou");
			}
			postparams.put("type", type);
			
			HttpUtil.postNewAccount(
                    context,
                    AppInfoUtil.getUrlUser()
                            + URLConstants.SDK_A_API_PATH_UserAgreement,
					postparams, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							LogUtil.d("AccountHelper getXieyi get: onStart");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("AccountHelper getXieyi get:onSuccess");
							try {
								
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("onSuccess:content:" + content);
	
									JSONObject resultInfo = new JSONObject(
											content);
	
									// 判断请求成功状态

									if (resultInfo.getInt("code") == 0) {
										// code is read with getInt here, and on 0 only the msg
										// field goes to the listener.
										listener.onSuccess(
												0,resultInfo.getString("msg"));
									}
									// 处理失败状态
									else {
	
										listener.onFailed(
												Integer.parseInt(resultInfo
														.getString("code")),
												context.getString(ResourcesUtil
														.getString("cyisdk_server_code_"
																+ resultInfo
																		.getString("code"))));
	
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("AccountHelper getXieyi post:onFailure");
							if (responseBody != null) {
								String content = new String(responseBody);
								onFailed(context, statusCode, content, listener);
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}
	
						}
	
					});
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
								
	

	/**
	 * google auth token 验证 和绑定
	 *
	 * @param context
	 *            语境
	 * @param type
	 *            gugle auth 操作方式，登录和绑定
	 * @param bundle
	 *            Auth 信息
	 * @param listener
	 */
	public void tokenLogin(final Context context, final GoogleAuthType type,
                           final Bundle bundle, final RequestListener<String> listener) {

		// Verifies a token with the server for a login or a bind, as chosen by type. There is no
		// connectivity precheck, and the reply uses a result flag and errorCode instead of the
		// code field of the other calls.
		try {

			final String displayName = bundle.getString("loginname");

			// The display name is sent Base64-encoded without line breaks, from the platform
			// default charset bytes; for example Ann becomes QW5u. An empty or absent name sends
			// an empty nick.
			String displayNameBase4 = "";
			if (!TextUtils.isEmpty(displayName)) {
				displayNameBase4 = Base64.encodeToString(displayName.getBytes(),
						Base64.NO_WRAP);
				LogUtil.d("displayNameBase4 = " + displayNameBase4);
			}

			JSONObject postParams = new JSONObject();
			postParams.put("device_id", SystemUtils.getDeviceId(context));
			postParams.put("ip", NetWorkUtil.getLocalIpAddress(context));
			postParams.put("token", bundle.getString("token"));
			// The third-party id comes from the id Bundle key, not openid as in login and bind,
			// and the address goes out as email rather than openemail.
			postParams.put("openid", bundle.getString("id"));
			postParams.put("nick", displayNameBase4);
			if (StringUtils.isValidEmail(bundle.getString("openemail"))) {
				postParams.put("email", bundle.getString("openemail"));
			}

			// LOGIN sends an empty cyid; BIND sends the current account's cyid and so needs the
			// shared account set. A type outside these two sends no cyid.
			switch (type) {
			case LOGIN:
				postParams.put("cyid", "");
				break;

			case BIND:
				postParams.put("cyid", AccountManager.isdk_accountInfo.getCyId());
				break;

			default:
				break;
			}

			// Posts to the billing base URL rather than the user or account URL, with the channel
			// id and a JSON body.
			HttpUtil.post(context, AppInfoUtil.getBaseUrlBilling() + URLConstants.SDK_A_API_PATH_AccountToken, AppInfoUtil.getChannelID(), postParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							LogUtil.d("BaseHelper tokenLogin onSuccess");
							try {
								if (responseBody != null) {
									String content = new String(responseBody);
									LogUtil.d("BaseHelper tokenLogin onSuccess: "
											+ content);

									JSONObject jsonObject = new JSONObject(content);
									// errorCode must be present and numeric; a missing or
									// non-numeric value throws into the catch and reports
									// ERR_CD_UNKNOWN.
									int errCode = Integer.parseInt(jsonObject
											.getString("errorCode"));
									// Success needs both result true and errorCode 0. optBoolean
									// treats a missing result as false, so such a reply goes to
									// handleAuthErrorCode even with errorCode 0, which then shows
									// cyisdk_server_code_0.
									if (jsonObject.optBoolean("result")
											&& errCode == 0) {

										JSONObject result = new JSONObject();

										String openid = jsonObject
												.optString("openid");

										switch (type) {
										case LOGIN:

											// For a login the reply's uid and token become cyid
											// and cysid; optString yields an empty string for
											// absent keys, which the check below rejects.
											String cyid = jsonObject
													.optString("uid");
											String cysid = jsonObject
													.optString("token");
											String loginType = getLoginTypeConvert(bundle
													.getString("type"));

											if (StringUtils.isEmpty(cyid)
													|| StringUtils.isEmpty(cysid)) {
												listener.onFailed(
														ReturnCodeConstants.ERR_CD_UNKNOWN,
														context.getString(ResourcesUtil
																.getString("isdk_core_unknown_error")));
												// Returning here skips the shared onSuccess call
												// after the switch, so the listener is told only
												// once, with the failure.
												return;
											}

											result.put("loginType",
													loginType);
											result.put("cyid", cyid);
											result.put("cysid", cysid);

											// As in login, a new account object replaces the
											// shared one, and the ids and converted login type are
											// saved for later rebuilds.
											ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
											accountInfo.setCyId(cyid);
											accountInfo.setCySid(cysid);
											accountInfo.setLoginType(loginType);
											AccountManager
													.setIsdk_accountInfo(accountInfo);
											LogUtil.d("tokenLogin onSuccess: "
													+ accountInfo);

											SPUtils.setCYIDSP(context,
													accountInfo.getCyId());
											SPUtils.setCYSIDSP(context,
													accountInfo.getCySid());
											SPUtils.setCYLoginType(context, loginType);

											// Under the business flag the single openid from the
											// reply is used and stored as both openid and unionid.
											if(AppInfoUtil.getEnableFacebookBusiness()) {
												result.put("openid", openid);
												result.put("unionid", openid);
												SPUtils.setCPOpenId(context, openid);
												SPUtils.setCPUnionId(context, openid);
											}
											LogUtil.d("google login auth onSuccess: "
													+ result);

											break;
										case BIND:

											// For a bind, the reply's uid and token are not read;
											// the account is rebuilt from the saved cyid and
											// cysid, and the result carries oid, name and, under
											// the flag, unionid.
											ISDK_AccountInfo tempAccountInfo = new ISDK_AccountInfo();
											tempAccountInfo.setCyId(SPUtils
													.getCYIDSP(context));
											tempAccountInfo.setCySid(SPUtils
													.getCYSIDSP(context));
											AccountManager
													.setIsdk_accountInfo(tempAccountInfo);
											LogUtil.d("tokenLogin onSuccess: "
													+ tempAccountInfo);

											result.put("oid", openid);
											result.put("name", displayName);
											if(AppInfoUtil.getEnableFacebookBusiness()) {
												result.put("unionid", openid);
											}
											SPUtils.setCYIDSP(context,
													tempAccountInfo.getCyId());
											SPUtils.setCYSIDSP(context,
													tempAccountInfo.getCySid());

											LogUtil.d("google bind auth onSuccess:"
													+ result);

											break;

										default:
											break;
										}
										// Reached by both branches; for a type outside LOGIN and
										// BIND the listener receives an empty JSON object.
										listener.onSuccess(
												0,
												result.toString());

									} else {
										handleAuthErrorCode(context, errCode,
												listener);
									}
								} else {
									LogUtil.d("ResponseBody is null.");
									listener.onFailed(
											ReturnCodeConstants.ERR_CD_UNKNOWN,
											context.getString(ResourcesUtil
													.getString("isdk_core_unknown_error")));
								}
							} catch (Exception e) {
								LogUtil.e(e);
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							LogUtil.d("BaseHelper tokenLogin post:onFailure");
							// Error replies are parsed for errorCode too, so server auth errors
							// get the same messages as in onSuccess; a body that cannot be parsed
							// falls back to ERR_CD_UNKNOWN with the exception message.
							if (responseBody != null) {
								String content = new String(responseBody);
								LogUtil.d("handleFaile :content:" + content);
								try {
									JSONObject jsonObject = new JSONObject(content);
									int errCode = Integer.parseInt(jsonObject
											.getString("errorCode"));
									handleAuthErrorCode(context, errCode, listener);
								} catch (Exception e) {
									LogUtil.e(e);
									listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
								}
							} else {
								LogUtil.d("ResponseBody is null.");
								listener.onFailed(
										ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil
												.getString("isdk_core_unknown_error")));
							}

						}

					});

        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
