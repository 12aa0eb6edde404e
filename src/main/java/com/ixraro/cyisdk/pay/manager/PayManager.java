/*
 * Routes the SDK's payment calls to a Google Play helper, but only when the app's channel ID is
 * "4002". On other channels, pay, init and item queries fail with code 99999, while patch and
 * check calls report an empty JSON object as success. Purchases, order patches and point-goods
 * checks each run on a new thread. Volatile busy flags are set inside synchronized methods and
 * cleared in the helper's callbacks, so a second request while one is running gets error 401.
 * Point-purchase notices from BuyReceiver either reach the callback registered by initPointPay or
 * are saved in SPUtils until it registers.
 */
package com.ixraro.cyisdk.pay.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.paymentKit.BasePaymentAdapter;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.helper.GoolgePayNewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付业务
 */
public class PayManager extends BasePaymentAdapter {
	/**
	 * Created when the class loads, so getInstance normally returns this object and only builds a
	 * new one under the class lock if the field is null.
	 */
	private static PayManager instance = new PayManager();
	/**
	 * Held only until handleInitCallback delivers one result and clears it, so any later result
	 * from the helper is dropped.
	 */
	private CYISDKCallback<String> mInitCallback;

	/**
	 * 当前是否正在补单
	 */
	private volatile boolean isPatch = false;
	/**
	 * 当前是否正在支付
	 */
	private volatile boolean isPay = false;
	/**
	 * 当前是否正在校验
	 */
	private volatile boolean isVerify = false;

	/**
	 *  购买成功后的回调
	 * */
	private static ISDKStringCallback pointsBuyCallback = null;

	private PayManager() {
	}

	/** 单例模式 */
	public static PayManager getInstance() {
		// Checked again inside the lock so two threads that both saw null create only one
		// instance.
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null)
					instance = new PayManager();
			}
		}
		return instance;
	}

	/**
	 * Google Pay 初始化
	 * @see com.ixraro.cyisdk.core.paymentKit.BasePaymentAdapter#start(android.content.Context, com.ixraro.cyisdk.core.callback.CYISDKCallback)
	 */
	@Override
	public void start(Context context, CYISDKCallback<String> callbackd) {
		CheckUtil.checkInit(context);
		// Stored before the channel check so the Google result and the unsupported-channel error
		// are both reported through handleInitCallback.
		mInitCallback = callbackd;

		// Google Pay
		if ("4002".equals(AppInfoUtil.getChannelID())) {
			LogUtil.d("GooglePay init: start");
			GoolgePayNewHelper.getInstance().init(context, new RequestListener<String>() {
				@Override
				public void onSuccess(int code, String data) {
					LogUtil.d("payManager init success");
					// The helper's success code is replaced by 0, while failure codes are passed
					// on unchanged.
					handleInitCallback(0, data);
				}

				@Override
				public void onFailed(int code, String err) {
					LogUtil.e("payManager init error; code = " + code + ", error = " + err);
					handleInitCallback(code, err);
				}

			});

		}

		else {
			LogUtil.e("PayManager init error: unsupported channelId, channelId should be googleplay channelId, please check it. ");
			// 99999 is the code used across this class for a channel other than "4002".
			handleInitCallback(99999, "unsupported channelId ! ");
		}
		LogUtil.e("PayManager init:End");

	}

    /**
     * Google Pay  获取商品列表
     */
	@Override
	public void getGoodsList(Context context, final ISDKCallback<String> callback) {
		CheckUtil.checkInit(context);
		LogUtil.d("PayManager getGoodsList: start");
		// There is no channel check here, unlike the other entry points; the goods list always
		// comes from the Google helper.
		GoolgePayNewHelper.getInstance().getGoodsListData(context, new RequestListener<List<GoodsEntity>>(){
			@Override
			public void onSuccess(int code, List<GoodsEntity> data) {
                // The list is serialized to a JSON array string, e.g. two goods become
                // "[{...},{...}]".
                String s= new Gson().toJson(data);
				callback.onSuccess(s);
			}

			@Override
			public void onFailed(int code, String err) {
				ISDKException e = new ISDKException(code,err);
				callback.onError(e);
			}
		});
        LogUtil.d("PayManager getGoodsList: End");

	}

    /**
     * Google Pay 的普通购买
     */
	@Override
	public void pay(final Context context, Bundle bundle, final ISDKCallback<String> callback) {
		// Google Pay
		if ("4002".equals(AppInfoUtil.getChannelID())) {
			final PayEntity payEntity = new PayEntity();
			// The user id comes from the logged-in account, so AccountManager.isdk_accountInfo
			// must be set before pay is called. Bundle keys that are absent become null fields.
			payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
			payEntity.setGroupId(bundle.getString("groupId"));
			payEntity.setRoleId(bundle.getString("roleId"));
			payEntity.setRoleName(bundle.getString("roleName"));
			payEntity.setPushInfo(bundle.getString("pushInfo"));
			payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
			payEntity.setGoodsId(bundle.getString("goodsId"));
            payEntity.setGoodsRegistId(bundle.getString("goodsRegistId"));
			payEntity.setGoodsName(bundle.getString("goodsName"));
			payEntity.setGoodsDesc(bundle.getString("goodsDesc"));
			payEntity.setGoodsPrice(bundle.getString("goodsPrice"));
			payEntity.setGoodsNum(bundle.getString("goodsNum"));
            payEntity.setGoodsType(bundle.getString("goodsType"));
            // The bundle keys subGoodsBaseId and subGoodsOfferId feed the setters named SubBaseId
            // and SubOfferId.
            payEntity.setSubBaseId(bundle.getString("subGoodsBaseId"));
            payEntity.setSubOfferId(bundle.getString("subGoodsOfferId"));

			// 支付
			payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {
				@Override
				public void onSuccess(String data) {

					// The recharge log records status 1 on success, 2 for error code 90002, and 0
					// for any other error, along with the price and user id.
					MBILogManager.printRechargeButLog(context, 1,payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
					callback.onSuccess(data);
				}

				@Override
				public void onError(ISDKException cause) {

					if(90002 == cause.getErrCode()){
						MBILogManager.printRechargeButLog(context, 2,payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());

					}else{
						// This branch also covers the synchronous 401 busy error from
						// payWithGooglePlay, so a refused purchase is logged with status 0.
						MBILogManager.printRechargeButLog(context, 0,payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
					}

					callback.onError(cause);
				}
			});
		} else {
			// A wrong channel fails before any recharge log is written.
			callback.onError(new ISDKException(99999,"please check your 'channelId' in CYPlatform.json, channelId should be googleplay channelId."));
		}
	}

    @Override
    public void getGoogleItems(Context context, ISDKCallback<String> callback) {
        if (AppInfoUtil.getChannelID().equals("4002")) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogle(context,callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            // The error text is the localized string resource isdk_core_unknown_error.
            callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
        }
    }

    @Override
    public void getGoogleItemWithRegisterIds(Context context, ArrayList<String> registerIds, ISDKCallback<String> callback) {
        if (AppInfoUtil.getChannelID().equals("4002")) {
            // The ids are queried as in-app goods (type 0).
            GoolgePayNewHelper.getInstance().getItemsFromGoogleWithResigterIds(context, registerIds, 0, callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
        }
    }

    /**
	 *   Google Pay 补单,将该方法暴露给CP调用. */
	@Override
	public void patchOrder(Context context,ISDKCallback<String> callback) {
		// Google Pay
		if ("4002".equals(AppInfoUtil.getChannelID())) {
			// The patch request carries only the current user's id.
			Bundle bundle = new Bundle();
			bundle.putString("uid", AccountManager.isdk_accountInfo.getCyId());
			patchWithGooglePlay(context, bundle, callback);
		}

		else {
			LogUtil.e("please check your channelId, channelId should be googleplay channelId： "+"4002");
			// A wrong channel is reported as success with "{}" rather than as an error, unlike
			// pay.
			callback.onSuccess(new JSONObject().toString());
		}
	}

	 @Override
	 public void initPointPay(Context context, ISDKStringCallback callback) {
		 // A null callback leaves any earlier registered callback in place.
		 if(callback != null){
             pointsBuyCallback = callback;
			 // A BuyReceiver broadcast that arrived before registration set this flag. The new
			 // callback is then fired at once with "", and the flag is cleared so it fires only
			 // once.
			 if(SPUtils.getIsPointsBuy(context)){
				 pointsBuyCallback.finish("");
				 SPUtils.setIsPointsBuy(context,false);
			 }
		 }else {
			 LogUtil.e("initPointsBuy error! callback is null!");
		 }

	 }

	@Override
	public void patchPointGoods(Context context,
								Bundle bundle,
								ISDKCallback<String> callback) {
		// Google Pay
		if ("4002".equals(AppInfoUtil.getChannelID())) {
			// The bundle must carry uid, roleId and groupId; patchWithGooglePointGoods rejects it
			// with 400 otherwise.
			patchWithGooglePointGoods(context, bundle, callback);
		}else {
			LogUtil.e("please check your channelId, channelId should be googleplay channelId： "+"4002");
			callback.onSuccess(new JSONObject().toString());
		}
	}

	@Override
	public void checkPointGoods(Context context, ISDKCallback<String> callback) {
		// Google Pay
		if ("4002".equals(AppInfoUtil.getChannelID())) {
			checkGooglePointGoods(context, callback);
		}else {
			LogUtil.e("please check your channelId, channelId should be googleplay channelId: " + "4002");
			callback.onSuccess(new JSONObject().toString());
		}
	}

	/**
	 * Activity results are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

    @Override
    public void onHandleDestory() {
        // Google Pay
        if ("4002".equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("PayManager handleDestory");
            // This resets the purchase guards so a new pay call is accepted. isPatch is left
            // unchanged, so a patch or check still in progress keeps blocking.
            isPay = false;
            isVerify = false;
        }
    }

    /**
	 * Google Pay支付流程
	 * */
	private synchronized void payWithGooglePlay(final Context context, final PayEntity entity, final ISDKCallback<String> callback) {

		// The method lock makes the test-and-set of isPay atomic between callers. The callbacks
		// clear the flags without the lock and rely on volatile.
		LogUtil.d("PayManager isPaying " + isPay);
		// Only one purchase runs at a time. While a purchase or its verification is in progress,
		// the request is refused with 401.
		if (!isPay && !isVerify) {
			// The flag is set before the thread starts, so a call arriving while the order is
			// still being created is refused with 401.
			isPay = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					CheckUtil.checkInit(context);
					LogUtil.d("PayManager payWithGooglePlay:Start");
                    // 获取订单号后开启购买
					GoolgePayNewHelper.getInstance().getPayOrder(context, "4002", entity, new RequestListener<String>() {
						@Override
						public void onSuccess(int code, String orderPojo) {
							LogUtil.d("OrderID:" + orderPojo);
							// The order string from getPayOrder is handed to the purchase flow.
							// onStart raises isVerify, and success or failure clears both flags.
							GoolgePayNewHelper.getInstance().launchPurchaseFlow(context, entity, orderPojo, new CYPayRequestListener<String>() {

								@Override
								public void onStart() {
									LogUtil.d("PayManager Start, on verify !!! ");
									isVerify = true;
								}

								@Override
								public void onSuccess(int code, String data) {

									// The caller is notified before the flags are reset, so a pay
									// issued from inside this callback still gets 401.
									callback.onSuccess(data);
									LogUtil.d(data);
									isVerify = false;
									isPay = false;
								}

								@Override
								public void onFailed(int code, String err) {
									ISDKException e = new ISDKException(code, err);
									// The same ordering applies on failure: the callback runs
									// while isPay is still true.
									callback.onError(e);
									isVerify = false;
									isPay = false;
								}

							});

						}

						@Override
						public void onFailed(int code, String err) {
							ISDKException e = new ISDKException(code, err);
							// Order creation failed, so no purchase flow starts, and both flags
							// are reset after the error is delivered.
							callback.onError(e);
							isVerify = false;
							isPay = false;
						}
					});

					LogUtil.d("PayManager payWithGooglePlay:End");
				}
			}).start();

		} else {
			LogUtil.d("PayManager is paying, please try later");
			// The refusal is delivered synchronously on the caller's thread, not on a worker
			// thread.
			callback.onError(new ISDKException(401, "PayManager is paying, please try later"));
		}

	}

	/**
	 * Google Pay 补单
	 * */
	private synchronized void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {

		// isPatch is shared with patchWithGooglePointGoods and checkGooglePointGoods, so only one
		// of the three can run at a time.
		if (isPatch) {
			callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
			return;
		} else {
			isPatch = true;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("PayManager patchWithGooglePlay:Start");
				GoolgePayNewHelper.getInstance().patch(context, bundle, false, new ISDKCallback<String>() {

					@Override
					public void onSuccess(String data) {

						LogUtil.d(data);
						// The flag is cleared before the callback here, the reverse of the
						// purchase flow, so a new patch can start from inside the callback.
						isPatch = false;
						callback.onSuccess(data);
					}

					@Override
					public void onError(ISDKException cause) {
						isPatch = false;
						callback.onError(cause);
					}
				});
				LogUtil.d("PayManager patchWithGooglePlay:End");

			}
		}).start();

	}

	/*
	 * 补点数商品订单
	 */
	private synchronized void patchWithGooglePointGoods(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {

		// Validation runs before the busy flag is touched. For example, a bundle with roleId and
		// uid but an empty groupId returns 400 and leaves isPatch false.
		if ((bundle == null || StringUtils.isEmpty(bundle.getString("roleId"))
				|| StringUtils.isEmpty(bundle.getString("uid")) || StringUtils.isEmpty(bundle.getString("groupId")))) {
			callback.onError(new ISDKException(400, "bundle or roleid or uid or groupid is null!"));
			return;
		}

		if (isPatch) {
			callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
			return;
		} else {
			// The flag is claimed only after validation, so a rejected bundle never blocks later
			// patches.
			isPatch = true;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("PayManager patchWithGooglePlay:Start");
				GoolgePayNewHelper.getInstance().patchPoint(context, bundle, new ISDKCallback<String>() {

					@Override
					public void onSuccess(String data) {

						LogUtil.d(data);
						isPatch = false;
						callback.onSuccess(data);
					}

					@Override
					public void onError(ISDKException cause) {
						isPatch = false;
						callback.onError(cause);
					}
				});
				LogUtil.d("PayManager patchWithGooglePlay:End");

			}
		}).start();

	}

	/**
	 * 检查点数商品订单
	 * */
	private synchronized void checkGooglePointGoods(final Context context, final ISDKCallback<String> callback) {

		// A check while any patch is running, or a patch while a check is running, gets 401.
		if (isPatch) {
			callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
			return;
		} else {
			isPatch = true;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUtil.checkInit(context);
				LogUtil.d("PayManager checkGooglePointGoods:Start");
				GoolgePayNewHelper.getInstance().checkPointPatch(context, new RequestListener<String>() {

					@Override
					public void onSuccess(int code, String data) {

						// Unlike the patch methods, the callback runs before isPatch is cleared,
						// so a patch started from inside it is refused.
						callback.onSuccess(data);
						LogUtil.d(data);
						isPatch = false;
					}

					@Override
					public void onFailed(int code, String err) {
						ISDKException e = new ISDKException(code, err);
						callback.onError(e);
						isPatch = false;
					}
				});
				LogUtil.d("PayManager checkGooglePointGoods:End");

			}
		}).start();

	}

	/**
	 * 初始化调用回调
	 */
	private void handleInitCallback(int code, String msg) {
		// The lock and the null-then-clear step ensure that concurrent init results reach the
		// callback at most once.
		synchronized (this) {
			if (mInitCallback != null) {
				Log.d("CYISDK", "init end -> PayPlugin >>>");
				mInitCallback.handleResult(code, msg);
				mInitCallback = null;
			}
		}
	}

	/**
	 * Announces a completed point purchase. With no callback registered, it persists a flag
	 * through SPUtils that initPointPay consumes later; otherwise it fires the callback with "".
	 */
	public static class BuyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("PURCHASES_UPDATED call patch");
            if(pointsBuyCallback == null){
                SPUtils.setIsPointsBuy(context,true);
            }else {
				pointsBuyCallback.finish("");
            }
        }
    }

}
