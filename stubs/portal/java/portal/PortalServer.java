/*
 * Stand-in for the game portal's web server, which can't be had here. It runs in the test JVM on a free 127.0.0.1
 * port, routes on the script (/phone.php, /Phone.php, /media.php, /sdk.php) and the `s` query parameter as
 * util/Constans writes them, keeps its state in memory and computes every reply from the seed data in
 * stubs/portal/data and the request. Other paths are served as files (images, article pages, download files).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PortalServer {
    /** One endpoint: answers a request with a reply (see {@link Reply}). */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static PortalServer running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private Handler files;

    /** Starts the server once per JVM, points the app at it (system property portal.ip) and returns its address. */
    public static synchronized PortalServer start() throws Exception {
        if (running == null) {
            running = new PortalServer();
            System.setProperty("portal.ip", running.address());
        }
        return running;
    }

    private PortalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal");
            t.setDaemon(true);
            return t;
        }));
        Routes.register(this);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes script (such as "/phone.php") plus s (such as "/phone/base/recommend.html") to a handler. */
    public void route(String script, String s, Handler handler) {
        routes.put(script + "?s=" + s, handler);
    }

    /** Serves every path that is not a routed script. */
    public void files(Handler handler) {
        files = handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.of(exchange);
            String s = request.query.get("s");
            Handler handler = s == null ? null : routes.get(exchange.getRequestURI().getPath() + "?s=" + s);
            if (handler == null && s == null && files != null) {
                handler = files;
            }
            reply = handler == null ? Reply.notFound() : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().putAll(reply.headers);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A request: its method, path, query, form params (query and form merged in params) and headers. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        static Request of(HttpExchange exchange) throws IOException {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), request.query);
            request.params.putAll(request.query);
            for (String name : exchange.getRequestHeaders().keySet()) {
                request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                request.body = out.toByteArray();
            }
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
            return request;
        }

        private static void parse(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** A reply: status, content type, extra headers and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, java.util.List<String>> headers = new HashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON reply: the value as fastjson writes it (a String becomes a JSON string). */
        public static Reply json(Object value) {
            return text(com.alibaba.fastjson.JSON.toJSONString(value));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
