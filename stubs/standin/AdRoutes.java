// Part of the SDK server stand-in (see SdkServer): the ad network choice and ad settings.
package standin;

public class AdRoutes {

    static void register(SdkServer server) {
    }

    static void reset() {
    }
}
