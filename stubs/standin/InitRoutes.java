// Part of the SDK server stand-in (see SdkServer): what init asks of the billing host, the version
// and online-config check and the external IP.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitRoutes {

    /** The update offered by getNewVersion; level 0 offers none. */
    public static int updateLevel;
    /** The newest version of the game. */
    public static String appNewVersion;
    public static String updateDescription;
    public static String downloadUrl;
    /** Online config sent as key_values, key to value text. */
    public static final Map<String, String> keyValues = new LinkedHashMap<>();

    static {
        reset();
    }

    static void register(SdkServer server) {
        server.route("/billing/cyou/version/getNewVersion.json", request -> {
            JSONObject answer = new JSONObject()
                    .put("download_url", downloadUrl)
                    .put("update_level", updateLevel)
                    .put("app_new_version", appNewVersion)
                    .put("update_title", updateLevel == 0 ? "" : "Update")
                    .put("update_description", updateDescription)
                    .put("package_size", 0);
            JSONArray values = new JSONArray();
            synchronized (keyValues) {
                for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                    values.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
                }
            }
            return SdkServer.Response.json(answer.put("key_values", values));
        });
        server.route("/billing/cyou/sys/ip.json", request ->
                SdkServer.Response.json(new JSONObject().put("ip", request.remoteAddress)));
    }

    static void reset() {
        updateLevel = 0;
        appNewVersion = "1.0.0";
        updateDescription = "";
        downloadUrl = "";
        synchronized (keyValues) {
            keyValues.clear();
        }
    }
}
