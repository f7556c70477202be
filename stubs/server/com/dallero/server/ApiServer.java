// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's API paths whatever host the request names. Areas add their routes in a
 * {@code XxxRoutes.register(ApiServer)} method that {@link #start} calls.
 */
public class ApiServer {

    /** Answers one request: a JSON body (JsonElement), raw bytes (byte[], see Req#contentType) or null (404). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer {"errors":[{"code","message"}]}; a 4xx/5xx code is also the HTTP status. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<Route>();
    private int literals;
    private final Store store;
    private final Json json;
    final byte[] placeholder;
    private HttpServer http;

    private ApiServer(Store store, byte[] placeholder) {
        this.store = store;
        this.placeholder = placeholder;
        this.json = new Json(this);
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 = any free port). The seed file is the system property
     * "dallero.seed", else stubs/server/seed.json; placeholder.png lies beside it.
     */
    public static ApiServer start(int port) throws IOException {
        File seed = new File(System.getProperty("dallero.seed", "stubs/server/seed.json"));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), "UTF-8")).getAsJsonObject();
        byte[] png = Files.readAllBytes(new File(seed.getAbsoluteFile().getParentFile(), "placeholder.png").toPath());
        final ApiServer server = new ApiServer(new Store(data), png);
        server.route("GET", "/files/seed/[^/]+", req -> {
            req.contentType = "image/png";
            return server.placeholder;
        });
        server.route("GET", "/files/([^/]+)", req -> {
            byte[] bytes = server.store.uploads.get(req.group(1));
            req.contentType = bytes != null && bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            return bytes;
        });
        AccountRoutes.register(server);
        TimelineRoutes.register(server);
        PetRoutes.register(server);
        MatchRoutes.register(server);
        GroupRoutes.register(server);
        MarketRoutes.register(server);
        SettingsRoutes.register(server);
        HomeRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.address());
    }

    /**
     * Adds a route; pathRegex must match the whole path, its groups are Req#group(i). Literal paths are tried before
     * patterns (so /ios/user/notification beats /ios/user/([^/]+)); otherwise the first added wins.
     */
    public void route(String method, String pathRegex, Handler handler) {
        boolean literal = !pathRegex.matches(".*[\\\\\\[\\](){}.*+?^$|].*");
        routes.add(literal ? literals++ : routes.size(), new Route(method, Pattern.compile(pathRegex), handler));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Absolute URL of a path on this server (image URLs). */
    public String url(String path) {
        return "http://" + address() + path;
    }

    public Store store() {
        return store;
    }

    public Json json() {
        return json;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = null;
            Object out = null;
            int status = 404;
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                    req = new Req(ex, m, store);
                    try {
                        synchronized (store) {
                            out = route.handler.handle(req);
                        }
                        status = req.status;
                    } catch (Fail f) {
                        status = f.code.matches("[45]\\d\\d") ? Integer.parseInt(f.code) : 400;
                        out = Json.errors(f.code, f.getMessage());
                    }
                    break;
                }
            }
            if (out == null) {
                status = 404;
                out = Json.errors("404", "not found: " + ex.getRequestMethod() + " " + path);
            }
            send(ex, status, out, req);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Json.errors("500", String.valueOf(e)), null);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Object out, Req req) throws IOException {
        byte[] body;
        String type = "application/json; charset=UTF-8";
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = req.contentType;
        } else {
            body = GSON.toJson((JsonElement) out).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (req != null) {
            for (Map.Entry<String, String> h : req.responseHeaders.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
