/*
 * Stand-in for the app's backend (no registry serves it): a small HTTP server on this machine,
 * built on the JDK's com.sun.net.httpserver, answering the paths and fields of AppPushService and
 * UpgradeService. It keeps push bindings by client id (bind adds, delete removes, both refuse an
 * empty token) and answers an upgrade check from its own latest release, allowing the update only
 * when that release is newer than the versionCode asked about. It prints what it did.
 */
package com.elnora.yxc.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** The release the server offers; null until one is published. */
    public static class Release {
        public int versionCode;
        public String versionName;
        public String apkUrl;
        public String title;
        public String newFeature;
        public int updateMode;
        public int updateStrategy;
        public long fileSize;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile Release latestRelease;

    /**
     * Starts on 127.0.0.1 at the port of the given base URL (the app's BuildConfig.BASE_URL).
     */
    public BackendServer(String baseUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
        server.createContext("/api/push/bind", exchange -> handle(exchange, this::bind));
        server.createContext("/api/push/delete", exchange -> handle(exchange, this::delete));
        server.createContext("/api/app/upgrade/check", exchange -> handle(exchange, this::checkUpgrade));
        server.start();
        log("listening on " + baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    public void publishRelease(Release release) {
        latestRelease = release;
        log("release published: versionCode=" + release.versionCode + " versionName=" + release.versionName);
    }

    /** The binding of each client id: the form fields it was bound with. */
    public Map<String, Map<String, String>> getBindings() {
        return bindings;
    }

    private interface Handler {
        /** Returns the HTTP status and the body to send; the body is written as JSON. */
        Object[] answer(Map<String, String> params, String token);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = parse(query);
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            Object[] answer = handler.answer(params, token == null ? params.get("token") : token);
            byte[] body = mapper.writeValueAsBytes(answer[1]);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private Object[] bind(Map<String, String> params, String token) {
        String clientId = params.get("clientId");
        if (isEmpty(token) || isEmpty(clientId)) {
            log("bind refused: token or clientId empty");
            return result(200, 401, "token or clientId empty", null);
        }
        bindings.put(clientId, params);
        log("bind clientId=" + clientId + " token=" + token + " device=" + params.get("deviceBrand")
                + "/" + params.get("deviceName") + " brandId=" + params.get("brandId"));
        return result(200, 200, "ok", true);
    }

    private Object[] delete(Map<String, String> params, String token) {
        String clientId = params.get("clientId");
        if (isEmpty(token)) {
            log("delete refused: token empty");
            return result(200, 401, "token empty", null);
        }
        boolean removed = clientId != null && bindings.remove(clientId) != null;
        log("delete clientId=" + clientId + " removed=" + removed);
        return result(200, 200, "ok", removed);
    }

    private Object[] checkUpgrade(Map<String, String> params, String token) {
        Release release = latestRelease;
        if (release == null) {
            log("upgrade check: no release published");
            return result(404, 404, "no release", null);
        }
        int asked;
        try {
            asked = Integer.parseInt(params.get("versionCode"));
        } catch (NumberFormatException e) {
            log("upgrade check refused: versionCode=" + params.get("versionCode"));
            return result(200, 400, "versionCode invalid", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isAllowUpdate", release.versionCode > asked);
        data.put("updateMode", release.updateMode);
        data.put("title", release.title);
        data.put("newFeature", release.newFeature);
        data.put("updateStrategy", release.updateStrategy);
        data.put("versionCode", release.versionCode);
        data.put("versionName", release.versionName);
        data.put("apkUrl", release.apkUrl);
        data.put("fileSize", release.fileSize);
        log("upgrade check versionCode=" + asked + " latest=" + release.versionCode + " allow=" + data.get("isAllowUpdate"));
        return result(200, 200, "ok", data);
    }

    private static Object[] result(int status, int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return new Object[]{status, body};
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (isEmpty(form)) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void log(String message) {
        System.out.println("[backend] " + message);
    }
}
