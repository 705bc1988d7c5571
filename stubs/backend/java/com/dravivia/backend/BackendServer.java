/*
 * Backend stand-in: a small working replacement for the platform's HTTP/JSON server, which can't
 * be had here. Plain JDK HttpServer plus Jackson, on 127.0.0.1, with state in memory seeded from
 * stubs/backend/seed.json. Each area of the API is a class that registers its own routes.
 */
package com.dravivia.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class BackendServer {

    public static final Path DEFAULT_SEED = Paths.get("stubs", "backend", "seed.json");

    /** The areas of the API. */
    private static final List<Function<BackendState, Area>> AREAS = List.of(PaymentsArea::new, OrdersArea::new, WalletArea::new, MenuArea::new, AccountArea::new, HomeArea::new);

    /** One area of the API: registers its routes on the server. */
    public interface Area {
        void register(BackendServer server);
    }

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** What a handler sees of a call: the signed-in user, path parameters, JSON body. */
    public static final class Request {
        public final String userId;
        public final Map<String, String> path;
        public final JsonNode body;

        Request(String userId, Map<String, String> path, JsonNode body) {
            this.userId = userId;
            this.path = path;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean authenticated;
        final Handler handler;

        Route(String method, String path, boolean authenticated, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.authenticated = authenticated;
            this.handler = handler;
        }

        /** The path parameters when the path fits this route, else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Route> routes = new ArrayList<>();
    private final BackendState state;
    private final HttpServer http;
    /** The calls being answered now. */
    private final AtomicInteger calls = new AtomicInteger();

    private BackendServer(BackendState state, int port) throws IOException {
        this.state = state;
        for (Function<BackendState, Area> area : AREAS) {
            area.apply(state).register(this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts on the given port (0: a free one), with state read from the seed file. */
    public static BackendServer start(int port, Path seed) throws IOException {
        return new BackendServer(BackendState.load(seed), port);
    }

    public void route(String method, String path, boolean authenticated, Handler handler) {
        routes.add(new Route(method, path, authenticated, handler));
    }

    public void get(String path, Handler handler) {
        route("GET", path, true, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, true, handler);
    }

    /** The state the stand-in serves, for a test to change. */
    public BackendState state() {
        return state;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether a call is being answered now. */
    public boolean isAnswering() {
        return calls.get() > 0;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        calls.incrementAndGet();
        try {
            answerExchange(exchange);
        } finally {
            calls.decrementAndGet();
        }
    }

    private void answerExchange(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.status, e.getMessage());
            if (e.description != null) {
                ((ObjectNode) answer).put("errorDescription", e.description);
            }
        } catch (RuntimeException | IOException e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(HttpExchange exchange) throws ApiError, IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        for (Route route : routes) {
            Map<String, String> params = route.match(exchange.getRequestMethod(), path);
            if (params == null) {
                continue;
            }
            // A route open to guests still knows the signed-in user when a token comes with the call.
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String userId = authorization == null || !authorization.startsWith("Bearer ")
                    ? null : state.userForToken(authorization.substring("Bearer ".length()));
            if (route.authenticated && userId == null) {
                throw new ApiError(401, "Invalid or missing access token");
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonNode json = body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
            return route.handler.handle(new Request(userId, params, json));
        }
        throw new ApiError(404, "No such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
    }

    private ObjectNode error(int status, String message) {
        return mapper.createObjectNode().put("statusCode", status).put("errorMessage", message);
    }

    /** Runs the stand-in alone: arguments [port (default 8080)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED;
        BackendServer server = start(port, seed);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }
}
