/*
 * Runs the SDK's goods listing, store pricing, purchase, verification, re-delivery, rating and
 * order-sign checks from start to finish. Each call goes through GameBridge, and each answer is
 * read back from UnityPlayer messages with awaitResult. setUp fills StandInStore with three
 * products and BillingRoutes with the matching goods before initSdk, so everything from init
 * onward sees them. Tests then steer the store with approveNextPurchase and
 * settlePendingPurchases, reroute server paths to their own handlers, and check store launches,
 * server orders and the VERIFY requests recorded. Every test relies on setUp having set the
 * account UID and cleared messages last.
 */
package com.ixraro.cyisdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.ixraro.cyisdk.pay.google.helper.GoolgePayNewHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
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

    /**
     * The server paths the pay flow calls to make an order and to have a purchase checked; tests
     * count requests to VERIFY or reroute either path.
     */
    private static final String CREATE = "/billing/cyou/order/serverCreate.json";
    private static final String VERIFY = "/billing/cyou/order/verifyForGoogle.json";
    private static final String UID = "10001";

    private UnityActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset first so products, launches and pending purchases from an earlier test don't carry
        // over.
        StandInStore.reset();
        // Prices are in micros: 120000000 / 1,000,000 = 120 JPY, the same 120 that order() sends
        // as goodsPrice.
        StandInStore.addInApp("gem_100", "100 Gems", "A bag of gems", 120000000L, "JPY");
        StandInStore.addInApp("points_50", "50 Points", "Points for the shop", 60000000L, "JPY");
        StandInStore.addSubscription("vip", "VIP", "VIP pass", "monthly", "P1M", 980000000L, "JPY");
        // The server list keeps this order (gem_100, vip, points_50), so index 1 of goodsData's
        // list is vip. points_50's type 12 is the goodsType it is paid with in the points test.
        BillingRoutes.goods.add(new JSONObject().put("goods_register_id", "gem_100").put("type", 0));
        BillingRoutes.goods.add(new JSONObject().put("goods_register_id", "vip").put("type", 11));
        BillingRoutes.goods.add(new JSONObject().put("goods_register_id", "points_50").put("type", 12));
        // The store and goods list are filled before initSdk so that everything the SDK does from
        // init onward sees them.
        initSdk();
        activity = game.get();
        // A signed-in account, as login leaves it.
        SPUtils.setCYIDSP(activity, UID);
        AccountManager.isdk_accountInfo.setCyId(UID);
        // Cleared after init so awaitResult finds only answers to the test's own calls, not to
        // init's.
        UnityPlayer.clearMessages();
    }

    @Test
    public void goodsListComesFromTheBillingServer() throws Exception {
        GameBridge.goodsData();
        // goodsData answers under state code 800 and keeps the server's order and count.
        JSONArray list = awaitResult(800).getJSONObject("data").getJSONArray("goodlist");
        assertEquals(3, list.length());
        assertEquals("vip", list.getJSONObject(1).getString("goods_register_id"));
    }

    @Test
    public void localGoodsArePricedByTheStore() throws Exception {
        GameBridge.getLocalGoodsList();
        // The local list answers under 8010 in a different order: vip sits at index 2, after both
        // in-app goods, not at index 1 as in the server's list.
        JSONArray list = awaitResult(8010).getJSONArray("data");
        assertEquals(3, list.length());
        JSONObject gem = list.getJSONObject(0);
        assertEquals("gem_100", gem.getString("productId"));
        assertEquals(120000000L, gem.getLong("price_amount_micros"));
        assertEquals("JPY", gem.getJSONObject("oneTime_Offers").getString("price_currency_code"));
        JSONObject vip = list.getJSONObject(2);
        // 980000000 micros is 980 JPY. Subscription pricing sits under sub_offers with a base plan
        // and price phases, while in-app pricing sits under oneTime_Offers.
        assertEquals(980000000L, vip.getLong("price_amount_micros"));
        JSONObject plan = vip.getJSONArray("sub_offers").getJSONObject(0);
        assertEquals("monthly", plan.getString("basePlanId"));
        assertEquals("P1M", plan.getJSONArray("pricePhases").getJSONObject(0).getString("billingPeriod"));

        // The Java API answers only the goods asked for.
        Result vipOnly = new Result();
        // Result collects the callback's answer, and await blocks until it arrives as a JSON array
        // string.
        CYISDKPlatform.getInstance().getLocalGoodsWithRegistID(activity, new ArrayList<>(Collections.singletonList("vip")), vipOnly);
        JSONArray chosen = new JSONArray(vipOnly.await());
        assertEquals(1, chosen.length());
        assertEquals("vip", chosen.getJSONObject(0).getString("productId"));
    }

    @Test
    public void payLeftUnpaidByTheStoreFails() throws Exception {
        // No purchase is approved here, so the store flow is launched but left unpaid. The answer
        // is err_code 90002 under 101.
        GameBridge.pay(order("gem_100"));
        assertEquals(90002, awaitResult(101).getJSONObject("data").getInt("err_code"));
        assertEquals(Collections.singletonList("gem_100"), StandInStore.launches());
        // The server order was created before the store launch, yet VERIFY was never asked.
        assertEquals(1, BillingRoutes.orders.size());
        assertTrue(server.requests(VERIFY).isEmpty());
    }

    @Test
    public void payWithoutAGoodsTypeFails() throws Exception {
        // goodsType is blanked out, so the pay is refused with 89996 before anything reaches the
        // store.
        GameBridge.pay(new JSONObject(order("gem_100")).put("goodsType", "").toString());
        assertEquals(89996, awaitResult(101).getJSONObject("data").getInt("err_code"));
        assertTrue(StandInStore.launches().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        // false completes the purchase at once. Later tests pass true, which leaves it pending
        // until settlePendingPurchases.
        StandInStore.approveNextPurchase(false);
        GameBridge.pay(order("gem_100"));
        JSONObject purchase = awaitResult(100).getJSONObject("data");
        assertEquals("gem_100", purchase.getString("productId"));
        // The store carried the server's order id, and the server took the purchase for that order.
        JSONObject order = BillingRoutes.orders.get(purchase.getString("obfuscatedAccountId"));
        // Verification stored the purchase's token on its order, along with role r1 from order().
        assertEquals(purchase.getString("purchaseToken"), order.getString("purchase_token"));
        assertEquals("r1", order.getString("role_id"));

        // The server consumed it: the same goods are bought again, and patch has nothing to re-deliver.
        UnityPlayer.clearMessages();
        StandInStore.approveNextPurchase(false);
        GameBridge.pay(order("gem_100"));
        assertEquals("gem_100", awaitResult(100).getJSONObject("data").getString("productId"));
        GameBridge.patch();
        // patch answers under 1010 with empty data. Two VERIFY requests were made, one per pay.
        assertEquals(0, awaitResult(1010).getJSONObject("data").length());
        assertEquals(2, server.requests(VERIFY).size());
    }

    @Test
    public void billingDroppedAfterAPaidPurchaseLeavesItPaid() throws Exception {
        // The connection of init drops, so the pay connects again before it buys.
        BillingClient billing = GoolgePayNewHelper.getInstance().getBillingClient(activity);
        billing.disconnect();
        StandInStore.approveNextPurchase(false);
        GameBridge.pay(order("gem_100"));
        awaitResult(100);
        // Dropping the connection after the answer must not produce a late failure under 101.
        // idleFor(300) gives any late callback time to run before the check.
        billing.disconnect();
        idleFor(300);
        assertNull(findResult(101));
    }

    @Test
    public void patchRedeliversAPurchaseCompletedLater() throws Exception {
        // A pending purchase answers 101 with err_code 9306. Once it is settled, patch verifies it
        // and answers it under 1010 as PURCHASED.
        StandInStore.approveNextPurchase(true);
        GameBridge.pay(order("gem_100"));
        assertEquals(9306, awaitResult(101).getJSONObject("data").getInt("err_code"));
        StandInStore.settlePendingPurchases();
        GameBridge.patch();
        JSONObject purchase = awaitResult(1010).getJSONObject("data");
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.getInt("purchaseState"));
        assertTrue(BillingRoutes.orders.get(purchase.getString("obfuscatedAccountId")).has("purchase_token"));
    }

    @Test
    public void pointGoodsAreCheckedThenRedeliveredToTheRole() throws Exception {
        // points_50 is paid with goodsType "12", the type BillingRoutes gives it in setUp.
        StandInStore.approveNextPurchase(true);
        GameBridge.pay(new JSONObject(order("points_50")).put("goodsType", "12").toString());
        assertEquals(9306, awaitResult(101).getJSONObject("data").getInt("err_code"));
        StandInStore.settlePendingPurchases();
        // A synchronized list because the callback may run off the test thread. A success adds the
        // result text; an error adds its code, a space and its message.
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        ISDKCallback<String> callback = new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onError(ISDKException e) {
                answers.add(e.getErrCode() + " " + e.getMessage());
            }
        };
        CYISDKPlatform.getInstance().checkPointGoods(activity, callback);
        // With a settled points purchase waiting, checkPointGoods answers success with the text
        // asserted below.
        idleUntil("the check", () -> answers.size() == 1);
        assertEquals("Need Point Patch.", answers.get(0));
        // The role r2/s2 differs from r1/s1 in order(), so the role_id in the VERIFY body shows
        // the patch delivers to the role passed here.
        Bundle role = new Bundle();
        role.putString("uid", UID);
        role.putString("roleId", "r2");
        role.putString("groupId", "s2");
        CYISDKPlatform.getInstance().patchPointGoods(activity, role, callback);
        idleUntil("the patch", () -> answers.size() == 2);
        assertEquals("points_50", new JSONObject(answers.get(1)).getString("productId"));
        assertEquals("r2", new JSONObject(awaitRequest(VERIFY).bodyText()).getString("role_id"));
    }

    @Test
    public void ratingAfterTheDialogOpensTheStorePage() {
        GameBridge.goToRateWithDialog(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing the positive button of the rating dialog counts as one "ok" in getRateTimes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app was not installed by the store, so no review is offered: the store page opens.
        idleUntil("the store page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, GameBridge.getRateTimes("ok"));
    }

    @Test
    public void orderWithAForgedSignIsRefused() throws Exception {
        // The sign is derived from another account's string. With the create route answering order
        // CY1 and this sign, pay answers 99999 and the store is never launched.
        final String forged = SignUtil.stringToMD5(SignUtil.stringToMD5("someone-else|CY1|4002").substring(0, 10));
        server.route(CREATE, request -> SdkServer.Response.json(new JSONObject().put("order_id", "CY1").put("orderSign", forged)));
        GameBridge.pay(order("gem_100"));
        assertEquals(99999, awaitResult(101).getJSONObject("data").getInt("err_code"));
        assertTrue(StandInStore.launches().isEmpty());
    }

    @Test
    public void payWhileAnotherRunsIsTurnedAway() throws Exception {
        // The latch keeps the first pay's verification open until the test releases it, so the
        // second pay arrives while the first still runs. The 10-second bound stops the handler
        // from hanging if the test fails first.
        final CountDownLatch release = new CountDownLatch(1);
        server.route(VERIFY, request -> {
            release.await(10, TimeUnit.SECONDS);
            return new SdkServer.Response(503, "application/json", "{\"client_message\":\"busy\"}".getBytes());
        });
        StandInStore.approveNextPurchase(false);
        GameBridge.pay(order("gem_100"));
        // Waiting for the VERIFY request ensures the first pay is already past the store before
        // the second starts.
        awaitRequest(VERIFY);
        GameBridge.pay(order("gem_100"));
        // The second is refused at once; the first is answered when its verification ends.
        assertEquals(401, awaitResult(101).getJSONObject("data").getInt("err_code"));
        release.countDown();
        idleUntil("the first pay's answer", () -> unityResults().size() == 2);
        // Once released, the first pay answers with the server's 503 status as its err_code, the
        // second entry after the 401 refusal.
        assertEquals(503, unityResults().get(1).getJSONObject("data").getInt("err_code"));
        idleFor(300);
        // After more idling there is still no third answer, and the store was launched only once.
        assertEquals(2, unityResults().size());
        assertEquals(1, StandInStore.launches().size());
    }

    /**
     * Builds a pay request for one unit at price 120 of goods id 1, type "0", for role r1 on group
     * s1. Tests override goodsType by re-parsing and putting.
     */
    private static String order(String registerId) throws Exception {
        return new JSONObject().put("goodsId", "1").put("goodsRegistId", registerId).put("goodsType", "0")
                .put("goodsPrice", "120").put("goodsNum", "1").put("roleId", "r1").put("groupId", "s1").toString();
    }
}
