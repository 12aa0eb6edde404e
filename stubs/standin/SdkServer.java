// Stand-in for the SDK's own servers (account, billing, BI, ads, push, banners), which cannot be had here:
// one small HTTP server on loopback, at the port that assets/CYPlatform.json names. Each area adds
// its paths in its own *Routes class; the server keeps what it receives in memory, so the example
// and the tests can read it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

    public static final int PORT = 18765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Form fields of an x-www-form-urlencoded body. */
        public final Map<String, String> form;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** The caller's address as the server sees it. */
        public final String remoteAddress;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, List<String>> headers, byte[] body, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
            this.remoteAddress = remoteAddress;
        }

        /** A query or form field, or null. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static final String RUNNING_KEY = "standin.SdkServer.running";
    private static SdkServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    private SdkServer() throws IOException {
        // A server left by an earlier class loader (a second test sandbox) holds the port: stop it.
        Object running = System.getProperties().get(RUNNING_KEY);
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        System.getProperties().put(RUNNING_KEY, server);
        InitRoutes.register(this);
        AccountRoutes.register(this);
        BillingRoutes.register(this);
        BiRoutes.register(this);
        AdRoutes.register(this);
        PushRoutes.register(this);
        BannerRoutes.register(this);
        server.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on port " + PORT, e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            System.getProperties().remove(RUNNING_KEY);
            instance = null;
        }
    }

    /** Answers the path with the route. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Forgets the requests received and every area's state. */
    public void reset() {
        synchronized (requests) {
            requests.clear();
        }
        InitRoutes.reset();
        AccountRoutes.reset();
        BillingRoutes.reset();
        BiRoutes.reset();
        AdRoutes.reset();
        PushRoutes.reset();
        BannerRoutes.reset();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), form,
                    new LinkedHashMap<>(exchange.getRequestHeaders()), body,
                    exchange.getRemoteAddress().getAddress().getHostAddress());
            synchronized (requests) {
                requests.add(request);
            }
            Route route = routes.get(request.path);
            response = route == null ? Response.status(404, "no such path: " + request.path) : route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
        exchange.close();
    }

    /** Decodes "a=1&b=2"; empty pairs (a query starting "?&") are skipped. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
