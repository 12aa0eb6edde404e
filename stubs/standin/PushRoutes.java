// Part of the SDK server stand-in (see SdkServer): the push server. It registers each device's
// push token with what the device sent, and keeps the receipts of messages that devices report.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushRoutes {

    public static final String REGISTER = "/push/register";
    public static final String REPLY = "/push/reply";

    /** Registered devices: token to the fields of its latest registration. */
    public static final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** Receipts: each is {token, send_id}. */
    public static final List<Map<String, String>> replies = new ArrayList<>();

    static void register(SdkServer server) {
        server.route(REGISTER, request -> {
            String token = request.param("token");
            if (token == null || token.isEmpty()) {
                return SdkServer.Response.json(new JSONObject().put("code", 1).put("message", "token is required"));
            }
            synchronized (devices) {
                devices.put(token, new LinkedHashMap<>(request.form));
            }
            return SdkServer.Response.json(new JSONObject().put("code", 0).put("message", "registered"));
        });
        server.route(REPLY, request -> {
            String token = request.param("token");
            synchronized (devices) {
                if (token == null || !devices.containsKey(token)) {
                    return SdkServer.Response.json(new JSONObject().put("code", 2).put("message", "unknown token"));
                }
            }
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("token", token);
            reply.put("send_id", request.param("send_id"));
            synchronized (replies) {
                replies.add(reply);
            }
            return SdkServer.Response.json(new JSONObject().put("code", 0).put("message", "received"));
        });
    }

    static void reset() {
        synchronized (devices) {
            devices.clear();
        }
        synchronized (replies) {
            replies.clear();
        }
    }
}
