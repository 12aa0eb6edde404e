package com.ixraro.cyisdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.paymentKit.CYPaymentManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BillingRoutes;
import standin.SdkServer;

/** Goods, store-priced goods, pay, re-delivery and rating on the billing, review and server stand-ins. */
public class PayTest extends SdkTestBase {

    private static final String CREATE = "/billing/cyou/order/serverCreate.json";
    private static final String VERIFY = "/billing/cyou/order/verifyForGoogle.json";
    private static final String UID = "10001";

    private Activity activity;
    /** What reached the caller: "ok DATA" or "error CODE MESSAGE". */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        StandInStore.reset();
        StandInStore.addInApp("gem_100", "100 Gems", "A bag of gems", 120000000L, "JPY");
        StandInStore.addSubscription("vip", "VIP", "VIP pass", "monthly", "P1M", 980000000L, "JPY");
        BillingRoutes.goods.add(goods("gem_100", 0));
        BillingRoutes.goods.add(goods("vip", 11));
        BillingRoutes.goods.add(goods("points_50", 12));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A signed-in account, as login leaves it.
        SPUtils.setCYIDSP(activity, UID);
        AccountManager.isdk_accountInfo.setCyId(UID);
        CheckUtil.checkInit(activity);
        CYPaymentManager.init(activity, callback());
        assertEquals("ok GooglePayPlugin init success", awaitAnswer());
        results.clear();
    }

    @Test
    public void goodsListComesFromTheBillingServer() throws Exception {
        CYPaymentManager.getGoodsList(activity, callback());
        JSONArray list = new JSONArray(data(awaitAnswer()));
        assertEquals(3, list.length());
        assertEquals("vip", list.getJSONObject(1).getString("goods_register_id"));
    }

    @Test
    public void localGoodsArePricedByTheStore() throws Exception {
        CYPaymentManager.getLocalGoodsList(activity, "", callback());
        JSONArray list = new JSONArray(data(awaitAnswer()));
        // points_50 is not in the store.
        assertEquals(2, list.length());
        JSONObject gem = list.getJSONObject(0);
        assertEquals("gem_100", gem.getString("productId"));
        assertEquals(120000000L, gem.getLong("price_amount_micros"));
        assertEquals("JPY", gem.getJSONObject("oneTime_Offers").getString("price_currency_code"));
        JSONObject vip = list.getJSONObject(1);
        assertEquals(980000000L, vip.getLong("price_amount_micros"));
        JSONObject plan = vip.getJSONArray("sub_offers").getJSONObject(0);
        assertEquals("monthly", plan.getString("basePlanId"));
        assertEquals("P1M", plan.getJSONArray("pricePhases").getJSONObject(0).getString("billingPeriod"));
    }

    @Test
    public void payLeftUnpaidByTheStoreFails() {
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        assertTrue(awaitAnswer().startsWith("error 90002 "));
        assertEquals(Collections.singletonList("gem_100"), StandInStore.launches());
        assertEquals(1, BillingRoutes.orders.size());
        assertTrue(server.requests(VERIFY).isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        StandInStore.approveNextPurchase(false);
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        JSONObject purchase = new JSONObject(data(awaitAnswer()));
        assertEquals("gem_100", purchase.getString("productId"));
        // The store carried the server's order id, and the server took the purchase for that order.
        JSONObject order = BillingRoutes.orders.get(purchase.getString("obfuscatedAccountId"));
        assertEquals(purchase.getString("purchaseToken"), order.getString("purchase_token"));
        assertEquals("r1", order.getString("role_id"));
    }

    @Test
    public void patchRedeliversAPurchaseCompletedLater() throws Exception {
        StandInStore.approveNextPurchase(true);
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        assertTrue(awaitAnswer().startsWith("error 9306 "));
        results.clear();
        StandInStore.settlePendingPurchases();
        CYPaymentManager.patchOrder(activity, callback());
        JSONObject purchase = new JSONObject(data(awaitAnswer()));
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.getInt("purchaseState"));
        assertTrue(BillingRoutes.orders.get(purchase.getString("obfuscatedAccountId")).has("purchase_token"));
    }

    @Test
    public void ratingAfterTheDialogOpensTheStorePage() {
        CYPaymentManager.openStoreRateView(activity, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app was not installed by the store, so no review is offered: the store page opens.
        idleUntil("the store page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, SystemUtils.getRateTimes(activity, 1));
    }

    @Test
    public void orderWithAForgedSignIsRefused() throws Exception {
        final String forged = SignUtil.stringToMD5(SignUtil.stringToMD5("someone-else|CY1|4002").substring(0, 10));
        server.route(CREATE, request -> SdkServer.Response.json(new JSONObject().put("order_id", "CY1").put("orderSign", forged)));
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        assertTrue(awaitAnswer().startsWith("error 99999 "));
        assertTrue(StandInStore.launches().isEmpty());
    }

    @Test
    public void payWhileAnotherRunsIsTurnedAway() {
        final CountDownLatch release = new CountDownLatch(1);
        server.route(VERIFY, request -> {
            release.await(10, TimeUnit.SECONDS);
            return new SdkServer.Response(503, "application/json", "{\"client_message\":\"busy\"}".getBytes());
        });
        StandInStore.approveNextPurchase(false);
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        awaitRequest(VERIFY);
        CYPaymentManager.pay(activity, order("gem_100"), callback());
        idleUntil("the second order", () -> server.requests(CREATE).size() == 2);
        idleFor(500);
        release.countDown();
        assertEquals("error 503 busy", awaitAnswer());
        idleFor(300);
        assertEquals(1, results.size());
        assertEquals(1, StandInStore.launches().size());
    }

    private static JSONObject goods(String registerId, int type) {
        try {
            return new JSONObject().put("goods_register_id", registerId).put("type", type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Bundle order(String registerId) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", "1");
        bundle.putString("goodsRegistId", registerId);
        bundle.putString("goodsType", "0");
        bundle.putString("goodsPrice", "120");
        bundle.putString("goodsNum", "1");
        bundle.putString("roleId", "r1");
        bundle.putString("groupId", "s1");
        return bundle;
    }

    private ISDKCallback<String> callback() {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                results.add("ok " + result);
            }

            @Override
            public void onError(ISDKException e) {
                results.add("error " + e.getErrCode() + " " + e.getMessage());
            }
        };
    }

    private String awaitAnswer() {
        idleUntil("an answer", () -> !results.isEmpty());
        return results.get(0);
    }

    private static String data(String answer) {
        assertTrue(answer, answer.startsWith("ok "));
        return answer.substring(3);
    }
}
