/*
 * Local HTTP server on the loopback address, built on the JDK HttpServer, with one context that
 * routes every request through handle. handle parses the body as a URL-encoded form and serves the
 * catalogue, page images and HTML pages for any method. It passes other POSTs to post and answers
 * all else with an empty 404. Accounts, login and guest tokens, feedback, shout box comments and
 * restored SKUs share one Properties store, and each put rewrites the whole file. get, put and
 * post are synchronized on the server, so a caller reading get sees the store between requests,
 * not midway through one.
 */
package com.jaltetix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which cannot be had: accounts (login, new account, guest,
 * password change), purchase restore, the magazine catalogue of stubs/server/catalogue.json with
 * its page images and thumbnails, the app's pages, feedback and shout box comments. What it is sent
 * is kept in store.properties in its data folder, so another run sees it.
 * Run alone: java stubs/server/com/jaltetix/stubs/StubApiServer.java [port] [data folder]
 */
public final class StubApiServer {
    /**
     * Used only by main; start accepts any port, and port 0 lets the system choose one.
     */
    public static final int DEFAULT_PORT = 8089;
    /**
     * Relative to the working directory, so the catalogue and images are only found when the
     * server runs from the project root.
     */
    private static final String FILES = "stubs/server/";
    /**
     * restore strips this prefix to get a magazine id, e.g. "com.jaltetix.jaltetix.single.m7"
     * gives "m7".
     */
    private static final String SINGLE_PREFIX = "com.jaltetix.jaltetix.single.";
    private static final String SUBSCRIPTION_PREFIX = "com.jaltetix.jaltetix.subscription.";

    private final HttpServer mServer;
    private final File mStoreFile;
    /**
     * Keys used: user.<email>.password and .name, token.<token> holding an email, guest.<token>,
     * feedback.<id>.<n> and .count, shoutbox.<pluginId>, and restored.<user>.
     */
    private final Properties mStore = new Properties();
    /**
     * Replaces {base} in the catalogue so its image URLs point back at this server.
     */
    private final String mBase;

    private StubApiServer(int port, File dataFolder) throws IOException {
        dataFolder.mkdirs();
        mStoreFile = new File(dataFolder, "store.properties");
        // The store is loaded before the socket opens, so the first request already sees earlier
        // runs' data.
        if (mStoreFile.exists()) {
            try (InputStream in = new FileInputStream(mStoreFile)) {
                mStore.load(in);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Uses the bound port rather than the argument, so the base is correct when 0 was passed.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static StubApiServer start(int port, File dataFolder) throws IOException {
        return new StubApiServer(port, dataFolder);
    }

    public void stop() {
        // A delay of 0 stops without waiting for open exchanges.
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubApiServer server = start(port, new File(args.length > 1 ? args[1] : "target/stub-data"));
        System.out.println("Stub API server on " + server.mBase);
    }

    /**
     * What the store holds under the key, e.g. the comments of a shout box.
     */
    public synchronized String get(String key) {
        // Null for a key never stored.
        return mStore.getProperty(key);
    }

    private synchronized void put(String key, String value) throws IOException {
        mStore.setProperty(key, value);
        // The whole store is written on every put, so the file matches memory after each call;
        // account creation writes it twice.
        try (OutputStream out = new FileOutputStream(mStoreFile)) {
            mStore.store(out, "stub API server");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The body is read for every request; an empty body yields an empty form.
        Map<String, List<String>> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            if (path.equals("/magazines")) {
                send(exchange, 200, "application/json", catalogue().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(images|thumbnails)/[^/]+/\\d+\\.png")) {
                // Four images serve every page: page 6 gives 6 % 4 = 2, i.e. page2.png, and
                // thumbnails use the same files. A number too large for int throws
                // NumberFormatException, which ends in the 404 below.
                int page = Integer.parseInt(path.replaceAll(".*/(\\d+)\\.png", "$1"));
                send(exchange, 200, "image/png", Files.readAllBytes(new File(FILES + "images/page" + page % 4 + ".png").toPath()));
            } else if (path.startsWith("/pages/")) {
                // Dropping the seven characters of "/pages/" makes "/pages/about" a page headed
                // "about".
                send(exchange, 200, "text/html", ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (exchange.getRequestMethod().equals("POST")) {
                json(exchange, post(path, form));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized String post(String path, Map<String, List<String>> form) throws IOException {
        switch (path) {
            case "/account/login": {
                String email = field(form, "email");
                // The null check comes first; an unknown or missing email has no password and is
                // refused.
                if (get("user." + email + ".password") == null || !get("user." + email + ".password").equals(field(form, "password"))) {
                    return status(false, "Wrong e-mail or password.");
                }
                // Each login issues a new token; older tokens are never removed and stay valid.
                return login(email);
            }
            case "/account/create": {
                String email = field(form, "email");
                if (get("user." + email + ".password") != null) {
                    return status(false, "An account with this e-mail exists.");
                }
                put("user." + email + ".password", field(form, "password"));
                put("user." + email + ".name", field(form, "name"));
                return login(email);
            }
            case "/account/guest": {
                // Guest tokens sit under guest., not token., so password change refuses them while
                // restore accepts them.
                String token = "guest-" + UUID.randomUUID();
                put("guest." + token, "true");
                return "{\"success\":true,\"token\":\"" + token + "\",\"name\":\"Guest\"}";
            }
            case "/account/password": {
                String email = get("token." + field(form, "token"));
                if (email == null) {
                    return status(false, "Please log in again.");
                }
                // The current password is checked before the new ones, so a wrong current password
                // wins over a mismatch.
                if (!get("user." + email + ".password").equals(field(form, "old"))) {
                    return status(false, "The current password is wrong.");
                }
                // An empty new password gives the same message as a mismatch.
                if (field(form, "new").isEmpty() || !field(form, "new").equals(field(form, "retyped"))) {
                    return status(false, "The new passwords do not match.");
                }
                put("user." + email + ".password", field(form, "new"));
                return status(true, "");
            }
            case "/purchases/restore":
                // parseForm keeps repeated keys, so every sku value is passed; with no sku the
                // list is empty.
                return restore(field(form, "user"), form.getOrDefault("sku", new ArrayList<>()));
            case "/plugins/feedback": {
                String id = field(form, "id");
                // The count per feedback id starts at 0, so the first entry is stored as number 1.
                int count = Integer.parseInt(mStore.getProperty("feedback." + id + ".count", "0")) + 1;
                put("feedback." + id + "." + count, field(form, "params"));
                put("feedback." + id + ".count", String.valueOf(count));
                return "{\"success\":true,\"data\":\"\"}";
            }
            case "/plugins/shoutbox/comments":
                // The plugin id is the first comma-separated item of params.
                return comments(field(form, "params").split(",")[0]);
            case "/plugins/shoutbox/send": {
                // pluginId,name,comment,0 where the comment may hold commas itself.
                String params = field(form, "params");
                String[] parts = params.split(",", 3);
                // E.g. "p1,Ann,hi, all,0" splits into "p1", "Ann" and "hi, all,0", and cutting at
                // the last comma leaves "hi, all".
                String comment = parts[2].substring(0, parts[2].lastIndexOf(','));
                String old = get("shoutbox." + parts[0]);
                // Comments are kept one per line as "name: comment"; quote later turns the
                // newlines into \n.
                put("shoutbox." + parts[0], (old == null || old.isEmpty() ? "" : old + "\n") + parts[1] + ": " + comment);
                return comments(parts[0]);
            }
            default:
                throw new IllegalArgumentException(path);
        }
    }

    private String login(String email) throws IOException {
        String token = UUID.randomUUID().toString();
        put("token." + token, email);
        return "{\"success\":true,\"token\":\"" + token + "\",\"name\":" + quote(get("user." + email + ".name")) + "}";
    }

    /**
     * Unlocks, for a known user or guest, the magazine a single-issue SKU names, or every magazine
     * for a subscription SKU, and records the SKUs.
     */
    private String restore(String user, List<String> skus) throws IOException {
        // An unknown user gets an empty array and nothing is recorded.
        if (get("token." + user) == null && get("guest." + user) == null) {
            return "[]";
        }
        // Keeps catalogue order and drops duplicates, so a subscription plus a single issue lists
        // each magazine once.
        Set<String> ids = new LinkedHashSet<>();
        List<String> magazineIds = new ArrayList<>();
        // Matches only the exact spacing "magazine": {"id": " as written in catalogue.json.
        Matcher matcher = Pattern.compile("\"magazine\": \\{\"id\": \"([^\"]+)\"").matcher(catalogue());
        while (matcher.find()) {
            magazineIds.add(matcher.group(1));
        }
        for (String sku : skus) {
            if (sku.startsWith(SUBSCRIPTION_PREFIX)) {
                ids.addAll(magazineIds);
            } else if (sku.startsWith(SINGLE_PREFIX) && magazineIds.contains(sku.substring(SINGLE_PREFIX.length()))) {
                ids.add(sku.substring(SINGLE_PREFIX.length()));
            }
        }
        // Records every SKU sent, matched or not, replacing any earlier record for this user.
        put("restored." + user, String.join(",", skus));
        List<String> quoted = new ArrayList<>();
        for (String id : ids) {
            quoted.add(quote(id));
        }
        return "[" + String.join(",", quoted) + "]";
    }

    private String comments(String pluginId) {
        String comments = get("shoutbox." + pluginId);
        return "{\"success\":true,\"data\":" + quote(comments == null ? "" : comments) + "}";
    }

    private String catalogue() throws IOException {
        // Read on every call, so edits to catalogue.json apply without a restart.
        return new String(Files.readAllBytes(new File(FILES + "catalogue.json").toPath()), StandardCharsets.UTF_8)
                .replace("{base}", mBase);
    }

    private static String status(boolean success, String message) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
        // doubled.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String field(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        // A repeated key gives its first value, and a missing key gives "".
        return values == null ? "" : values.get(0);
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : body.split("&")) {
            // Skips empty pairs, as from an empty body or "a=1&&b=2".
            if (pair.isEmpty()) continue;
            // A limit of 2 keeps any further "=" in the value, and a key with no "=" gets "".
            String[] keyValue = pair.split("=", 2);
            form.computeIfAbsent(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Per HttpExchange, -1 means no body, while 0 would mean a chunked body, so empty bodies
        // are sent as -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        // Closing the response body completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
