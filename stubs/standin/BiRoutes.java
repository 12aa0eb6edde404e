// Part of the SDK server stand-in (see SdkServer): the BI host. The event GETs under /httpsdk/ (the
// query starts "?&"; content and deeplinkurl arrive URL-encoded twice) and the multipart upload of
// the zipped logs. It keeps every event and upload it receives, so the example and the tests can
// read them.
package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiRoutes {

    public static final String UPLOAD_PATH = "/AppServer/UploadFileServlet";
    static final String[] EVENT_PATHS = {"/httpsdk/uniqueid.html", "/httpsdk/sdkstart.html", "/httpsdk/gameevent.html",
            "/httpsdk/sdk_event.html", "/httpsdk/sdk_ad_feedback.html", "/httpsdk/sdk_order.html",
            "/httpsdk/deeplink.html", "/httpsdk/sdk_agg_feedback.html"};
    /** Fields that the SDK encodes once before the query encodes them again. */
    private static final String[] ENCODED_TWICE = {"content", "deeplinkurl"};

    /** One upload: its form fields and its files, by field name. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    private static final List<Map<String, String>> events = new ArrayList<>();
    private static final List<Upload> uploads = new ArrayList<>();
    private static final Set<String> uniqueIds = new HashSet<>();

    static void register(SdkServer server) {
        for (final String path : EVENT_PATHS) {
            server.route(path, request -> {
                if (request.param("appkey") == null) {
                    return SdkServer.Response.status(400, "appkey missing");
                }
                Map<String, String> event = new LinkedHashMap<>(request.query);
                for (String key : ENCODED_TWICE) {
                    if (event.get(key) != null) {
                        event.put(key, URLDecoder.decode(event.get(key), StandardCharsets.UTF_8));
                    }
                }
                event.put("path", path);
                JSONObject answer = new JSONObject().put("code", 0);
                synchronized (events) {
                    events.add(event);
                    if (path.endsWith("/uniqueid.html")) {
                        answer.put("new", uniqueIds.add(event.get("uniqueid")));
                    }
                }
                return SdkServer.Response.json(answer);
            });
        }
        server.route(UPLOAD_PATH, request -> {
            String type = request.header("Content-Type");
            if (!"POST".equals(request.method) || type == null || !type.contains("boundary=")) {
                return SdkServer.Response.status(400, "multipart POST expected");
            }
            Upload upload = parseMultipart(request.body, type.substring(type.indexOf("boundary=") + 9));
            if (upload.files.isEmpty()) {
                return SdkServer.Response.status(400, "no file");
            }
            synchronized (uploads) {
                uploads.add(upload);
            }
            return SdkServer.Response.json(new JSONObject().put("code", 0).put("files", upload.files.size()));
        });
    }

    /** The events received on a path ("/httpsdk/gameevent.html"), oldest first. */
    public static List<Map<String, String>> events(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (events) {
            for (Map<String, String> event : events) {
                if (event.get("path").equals(path)) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    public static List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    static void reset() {
        synchronized (events) {
            events.clear();
            uniqueIds.clear();
        }
        synchronized (uploads) {
            uploads.clear();
        }
    }

    /** Splits a multipart/form-data body into fields and files (parts with a filename). */
    private static Upload parseMultipart(byte[] body, String boundary) {
        Upload upload = new Upload();
        // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                upload.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                upload.fields.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private static String attribute(String headers, String name) {
        int start = headers.indexOf(" " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
