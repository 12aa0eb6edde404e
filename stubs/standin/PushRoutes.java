// Part of the SDK server stand-in (see SdkServer): the push token register and reply.
package standin;

public class PushRoutes {

    static void register(SdkServer server) {
    }

    static void reset() {
    }
}
