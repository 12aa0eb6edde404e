// Part of the SDK server stand-in (see SdkServer): the banners of the activity pop-up and their
// placeholder image (banner.png beside this file, read from the project's root).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public class BannerRoutes {

    public static final String IMAGE_URL = SdkServer.BASE_URL + "/banner/image.png";

    /** The banners offered: image, isForced, type, urlAnd, gameJson, id. */
    public static final JSONArray banners = new JSONArray();

    static void register(SdkServer server) {
        server.route("/banner/list", request -> {
            synchronized (banners) {
                return SdkServer.Response.json(new JSONObject().put("data", new JSONArray(banners.toString())));
            }
        });
        server.route("/banner/image.png", request -> new SdkServer.Response(200, "image/png",
                Files.readAllBytes(Paths.get("stubs/standin/banner.png"))));
    }

    /** Offers one more banner showing the placeholder image. */
    public static void add(int id, boolean isForced, int type, String clickUrl, String gameJson) throws Exception {
        synchronized (banners) {
            banners.put(new JSONObject().put("image", IMAGE_URL).put("isForced", isForced).put("type", type)
                    .put("urlAnd", clickUrl).put("gameJson", gameJson).put("id", id));
        }
    }

    static void reset() {
        synchronized (banners) {
            while (banners.length() > 0) {
                banners.remove(0);
            }
        }
    }
}
