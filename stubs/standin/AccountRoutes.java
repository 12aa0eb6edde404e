// Part of the SDK server stand-in (see SdkServer): the account host.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRoutes {

    /** The login types offered, horizontal (info) and vertical (vInfo). */
    public static JSONArray loginTypes;

    static {
        reset();
    }

    static void register(SdkServer server) {
        server.route("/foreign/V3/get/loginType", request -> SdkServer.Response.json(
                new JSONObject().put("code", 1).put("info", loginTypes).put("vInfo", loginTypes)));
    }

    static void reset() {
        loginTypes = new JSONArray().put("guest");
    }
}
