// Part of the SDK server stand-in (see SdkServer): the billing host (goods, orders, receipts).
package standin;

public class BillingRoutes {

    static void register(SdkServer server) {
    }

    static void reset() {
    }
}
