// Part of the SDK server stand-in (see SdkServer): the billing host. It lists the goods it is given,
// creates orders signed the way the SDK checks them, and verifies Google Play receipts with the
// public key of the store stand-in (com.android.billingclient.api.StandInStore), keeping the orders
// in memory. A verified in-app purchase is consumed at the store, so that it can be bought again.
package standin;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingRoutes {

    /** The game's goods as the server lists them: goods_register_id, type (0 in-app, 11 subscription, 12 points)... */
    public static final List<JSONObject> goods = new ArrayList<>();
    /** Orders by order_id: the fields they were created with, and purchase_token once paid. */
    public static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static int orderCount;
    private static SdkServer server;

    static void register(SdkServer server) {
        BillingRoutes.server = server;
        server.route("/billing/cyou/goods/goodslist.json", request -> {
            synchronized (goods) {
                return SdkServer.Response.json(new JSONArray(goods));
            }
        });
        server.route("/billing/cyou/order/serverCreate.json", request -> {
            JSONObject order = new JSONObject(request.bodyText());
            String uid = order.optString("account_id");
            if (uid.isEmpty()) {
                return error(400, "Please log in before paying.");
            }
            if (!isGoods(order.optString("goods_register_id"))) {
                return error(400, "No such goods.");
            }
            String channelId = request.header("channel_id");
            String orderId;
            synchronized (orders) {
                orderId = "CY" + System.currentTimeMillis() + "-" + (++orderCount);
                orders.put(orderId, order.put("channel_id", channelId));
            }
            String orderSign = md5(md5(uid + "|" + orderId + "|" + channelId).substring(0, 10));
            return SdkServer.Response.json(new JSONObject().put("order_id", orderId).put("orderSign", orderSign));
        });
        server.route("/billing/cyou/order/verifyForGoogle.json", request -> {
            JSONObject body = new JSONObject(request.bodyText());
            JSONObject receipt = new JSONObject(new String(Base64.getMimeDecoder().decode(body.optString("receipt")),
                    StandardCharsets.UTF_8));
            String data = receipt.optString("data");
            if (!signedByStore(data, receipt.optString("sign"))) {
                return error(400, "The receipt is not signed by the store.");
            }
            JSONObject purchase = new JSONObject(data);
            String productId = purchase.optString("productId");
            if (!productId.equals(body.optString("goods_register_id"))) {
                return error(400, "The receipt is for other goods.");
            }
            if (purchase.optInt("purchaseState") != Purchase.PurchaseState.PURCHASED) {
                return error(400, "The purchase is not paid yet.");
            }
            synchronized (orders) {
                JSONObject order = orders.get(purchase.optString("obfuscatedAccountId"));
                if (order == null || !productId.equals(order.optString("goods_register_id"))
                        || !order.optString("account_id").equals(body.optString("account_id"))) {
                    return error(400, "No such order.");
                }
                String token = purchase.optString("purchaseToken");
                if (order.has("purchase_token") && !token.equals(order.optString("purchase_token"))) {
                    return error(409, "The order is paid by another purchase.");
                }
                order.put("purchase_token", token);
                StandInStore.consume(token);
            }
            return SdkServer.Response.json(new JSONObject().put("message", "success"));
        });
    }

    /** Forgets goods and orders, and brings back any route a test replaced. */
    static void reset() {
        synchronized (goods) {
            goods.clear();
        }
        synchronized (orders) {
            orders.clear();
        }
        if (server != null) {
            register(server);
        }
    }

    private static boolean isGoods(String registerId) {
        synchronized (goods) {
            for (JSONObject item : goods) {
                if (registerId.equals(item.optString("goods_register_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean signedByStore(String data, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(StandInStore.publicKey()))));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static SdkServer.Response error(int status, String message) throws Exception {
        byte[] body = new JSONObject().put("client_message", message).toString().getBytes(StandardCharsets.UTF_8);
        return new SdkServer.Response(status, "application/json;charset=UTF-8", body);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
