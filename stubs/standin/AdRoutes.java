// Part of the SDK server stand-in (see SdkServer): the ad network choice and ad settings.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRoutes {

    /** The ad network the server names for this app ("IS" or "MAX"); null when none is set up. */
    public static String adGroup;

    static {
        reset();
    }

    static void register(SdkServer server) {
        // The online config values asked for by name: those set up in InitRoutes.keyValues, the
        // same table getNewVersion sends as key_values.
        server.route("/billing/cyou/sys/maintainmap/getValuesByKeys.json", request -> {
            JSONArray values = new JSONArray();
            String keys = request.param("keys");
            synchronized (InitRoutes.keyValues) {
                for (String key : keys == null ? new String[0] : keys.split(",")) {
                    String value = InitRoutes.keyValues.get(key);
                    if (value != null) {
                        values.put(new JSONObject().put("key", key).put("value", value));
                    }
                }
            }
            return SdkServer.Response.json(values);
        });
        // The network the app is to use, among the candidates the request offers.
        server.route("/billing/cyou/ad/adRandomSel.json", request -> {
            JSONArray candidates = new JSONObject(request.bodyText()).optJSONArray("arr_ad_key");
            if (candidates == null || candidates.length() == 0) {
                return SdkServer.Response.json(new JSONObject().put("errorCode", 30006).put("obj", ""));
            }
            for (int i = 0; i < candidates.length(); i++) {
                if (candidates.optString(i).equals(adGroup)) {
                    return SdkServer.Response.json(new JSONObject().put("errorCode", 0).put("obj", adGroup));
                }
            }
            return SdkServer.Response.json(new JSONObject().put("errorCode", 24010).put("obj", ""));
        });
    }

    static void reset() {
        adGroup = null;
    }
}
