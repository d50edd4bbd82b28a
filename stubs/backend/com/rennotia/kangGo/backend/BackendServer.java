// Stand-in for the app's server (not the real one, which cannot be had): a small HTTP server on
// 127.0.0.1. Every POST, to any path, is an action chosen by interfaceInfo.actionCode and answered
// as {"returnStatus":{"state":1|0,"message":...},"returnValue":...} from BackendState; GET serves
// the H5 pages, uploads and generated pictures whose URLs it hands out (WebContent).
// Run on its own: java -cp <classes>:<class path> com.rennotia.kangGo.backend.BackendServer [port]
package com.rennotia.kangGo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One action code: gives the returnValue, or throws ActionRequest.Fail for state 0. */
    public interface Action {
        Object handle(ActionRequest request);
    }

    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final ExecutorService executor;
    private final BackendState state;
    private final Map<Integer, Action> actions = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new BackendState("http://127.0.0.1:" + server.getAddress().getPort());
        AccountApi.register(actions);
        PatientApi.register(actions);
        GroupApi.register(actions);
        ChatToolsApi.register(actions);
        ProfileApi.register(actions);
        PharmacyApi.register(actions);
        ScoreApi.register(actions);
        MiscApi.register(actions);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return state.baseUrl;
    }

    public BackendState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.url());
        System.out.println("Seeded account: " + BackendState.SEED_PHONE + " / " + BackendState.SEED_PASSWORD);
        Thread.sleep(Long.MAX_VALUE);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                String json;
                synchronized (state) {
                    json = gson.toJson(act(exchange.getRequestHeaders().getFirst("Content-Type"), body));
                }
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                WebContent.Content c;
                synchronized (state) {
                    c = WebContent.get(state, exchange.getRequestURI().getPath());
                }
                if (c == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, c.type, c.data);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> act(String contentType, byte[] body) {
        try {
            ActionRequest request = new ActionRequest(state, contentType, body);
            Action action = actions.get(request.actionCode);
            if (action == null) {
                throw new ActionRequest.Fail("未知的接口 " + request.actionCode);
            }
            Object value = action.handle(request);
            return map("returnStatus", map("state", 1, "message", request.message),
                    "returnValue", value == null ? map() : value);
        } catch (ActionRequest.Fail f) {
            return map("returnStatus", map("state", 0, "message", f.getMessage()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---- helpers for the handlers ----

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Page pageIndex (1-based) of the list, PAGE_SIZE long; empty past the end. */
    public static <T> List<T> page(List<T> list, int pageIndex) {
        int from = (pageIndex - 1) * PAGE_SIZE;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }
}
