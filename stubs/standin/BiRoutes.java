// Part of the SDK server stand-in (see SdkServer): the BI host (event GETs and the log upload).
package standin;

public class BiRoutes {

    static void register(SdkServer server) {
    }

    static void reset() {
    }
}
