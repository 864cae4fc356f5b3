package com.zalnoro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the server behind webservice/Api.java), which is not in the
 * repo and can't be had: a small HTTP server on 127.0.0.1:8089 (JDK com.sun.net.httpserver),
 * with its state in memory (Store). It serves each path of Api.java that the app calls, reads the
 * multipart fields the screens send and answers {"success":"true","data":...} or
 * {"success":"false","errors":[{"message":...}]}; a bad access_token gets HTTP 401. Uploaded files
 * are served back under /uploads/, category images under /images/, and the Google Places web
 * service under /maps/api/ (Places).
 * Tests call start(), reset(), mailedCode(email) and store(); main() runs it alone.
 */
public class Backend {

    public static final int PORT = 8089;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static Backend instance;

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: success "false" with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** A missing or unknown access_token: HTTP 401. */
    static class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("Your session has expired. Please log in again.");
        }
    }

    private Backend() throws IOException {
        Accounts.register(this);
        Salons.register(this);
        Bookings.register(this);
        Messages.register(this);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once for this process and returns it. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    /** Forgets every account, booking, message and upload. */
    public static void reset() {
        start().store.clear();
    }

    /** What was last e-mailed to this address: the sign-up code, or a new staff member's password. */
    public static String mailedCode(String email) {
        synchronized (start().store) {
            return start().store.mail.get(email.trim().toLowerCase());
        }
    }

    public static Store store() {
        return start().store;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("maps/api/")) {
                send(ex, 200, "application/json", GSON.toJson(Places.answer(path.substring(9), query(ex))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("uploads/")) {
                Store.Upload file;
                synchronized (store) {
                    file = store.uploads.get(path.substring(8).replaceFirst("\\..*", ""));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, file.contentType, file.bytes);
                }
            } else if (path.startsWith("images/") && !path.contains("..")) {
                try (InputStream in = Backend.class.getResourceAsStream("/" + path)) {
                    if (in == null) {
                        send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        send(ex, 200, "image/png", in.readAllBytes());
                    }
                }
            } else {
                Handler handler = routes.get(path);
                if (handler == null) {
                    reply(ex, 404, failure("Page not found."));
                    return;
                }
                Req r = new Req(ex, store);
                Object data;
                synchronized (store) {
                    data = handler.handle(r);
                }
                reply(ex, 200, map("success", "true", "data", data));
            }
        } catch (Fail f) {
            reply(ex, 200, failure(f.getMessage()));
        } catch (Unauthorized u) {
            reply(ex, 401, failure(u.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, failure("Something went wrong."));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> failure(String message) {
        return map("success", "false", "errors", List.of(map("message", message)), "error", map("message", message));
    }

    private static void reply(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** An ordered JSON object from key, value, key, value ... */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** One request: its query and multipart (or url-encoded) fields, uploaded files and caller. */
    static class Req {
        final Store store;
        final Map<String, String> fields;
        final List<Store.Upload> files = new ArrayList<>();
        final Map<String, Store.Upload> filesByName = new LinkedHashMap<>();
        final String base;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/";
            fields = query(ex);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headersAt = start + 2;
                int contentAt = indexOf(body, headerEnd, headersAt);
                int next = indexOf(body, delimiter, headersAt);
                if (contentAt < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersAt, contentAt - headersAt, StandardCharsets.UTF_8);
                contentAt += 4;
                int contentEnd = Math.max(contentAt, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher contentType = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                if (name.find()) {
                    byte[] content = java.util.Arrays.copyOfRange(body, contentAt, contentEnd);
                    if (filename.find()) {
                        String mime = contentType.find() ? contentType.group(1) : "application/octet-stream";
                        Store.Upload upload = upload(content, mime, filename.group(1));
                        files.add(upload);
                        filesByName.put(name.group(1), upload);
                    } else {
                        fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** Keeps the bytes (once the handler runs, under the store's lock) and names their url. */
        private Store.Upload upload(byte[] bytes, String mime, String filename) {
            Store.Upload u = new Store.Upload();
            u.id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            u.contentType = mime;
            u.bytes = bytes;
            String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "jpg";
            u.url = base + "uploads/" + u.id + "." + ext.toLowerCase();
            return u;
        }

        /** Keeps an uploaded file so its url serves it. */
        Store.Upload keep(Store.Upload u) {
            store.uploads.put(u.id, u);
            return u;
        }

        /** The field's trimmed value, "" when absent. */
        String str(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        /** A number field, also when it came JSON-encoded ("4"); -1 when it is not one. */
        int num(String name) {
            try {
                return Integer.parseInt(str(name).replace("\"", ""));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }

        String need(String name, String message) {
            String v = str(name);
            if (v.isEmpty()) {
                throw new Fail(message);
            }
            return v;
        }

        int page() {
            return Math.max(1, num("page"));
        }

        /** The caller, from access_token. */
        Store.User user() {
            String id = store.tokens.get(str("access_token"));
            Store.User u = id == null ? null : store.users.get(id);
            if (u == null) {
                throw new Unauthorized();
            }
            return u;
        }

        /** The salon the caller works for: a business or individual itself, or a staff member's business. */
        Store.User salon() {
            Store.User u = user();
            Store.User salon = u.type == 5 ? store.users.get(u.salonId) : u;
            if (salon == null || !salon.isSalon()) {
                throw new Fail("This is only for business accounts.");
            }
            return salon;
        }

        /** The caller when it is a business or an individual. */
        Store.User owner() {
            Store.User u = user();
            if (!u.isSalon()) {
                throw new Fail("This is only for business accounts.");
            }
            return u;
        }

        /** A business or individual account by id, for customers' screens. */
        Store.User salonById(String field) {
            Store.User s = store.users.get(str(field));
            if (s == null || !s.isSalon()) {
                throw new Fail("Salon not found.");
            }
            return s;
        }
    }
}
