// Stand-in for the app's API server (the real one cannot be had here): a small in-memory HTTP
// server on a free loopback port, run by the start runner and the tests in the same JVM as the app.
// It keeps users, tickets and messages, answers the config from the data in its public fields,
// links a sign-in e-mail to a user and grants VIP time only for a purchase token the billing
// stand-in recorded (b.a.a.a.k.isRecorded, a test's own call). Nothing leaves the machine.
package apiserver;

import b.a.a.a.k;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paths: /api/register.json, /api/location.json, /api/googleSignIn.json,
 * /api/payment/applyGooglePayment.json, /api/payment/applyRecoverPayment.json,
 * /api/ticket/{list,detail,new,reply}.json, /faq.html and /app.apk (the update download).
 * Replies {"code":0,"message":"ok","data":...}; a refusal is code 1 with a message.
 */
public class ApiServer {
    public static final long DAY = 24L * 3600 * 1000;

    /** A registered device: userType 0 free, 1 VIP; vipExpiry is a wall-clock time in ms. */
    public static class User {
        public String username, password, token, signInUsername, signInPassword, displayName;
        public int userType;
        public long vipExpiry;
        public boolean purchase;
        public final List<Ticket> tickets = new ArrayList<>();
    }

    /** A support ticket: its messages ({id, content, fromUser, time}) and the log sent with it. */
    public static class Ticket {
        public long id;
        public String log;
        public final List<JSONObject> messages = new ArrayList<>();
    }

    /** Users by username (the device id). */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Purchase tokens that have granted VIP time (each grants once). */
    public final Set<String> appliedTokens = new HashSet<>();

    // The config every register and location reply carries; a test may change these.
    public JSONArray locations = new JSONArray();
    /** Each product: id, name, price, description, days (VIP days it grants). */
    public JSONArray products = new JSONArray();
    public String noticeText = "Welcome! The free locations are open to everyone.";
    /** The latest version: platform, version (code), versionName, url, desc, force. */
    public JSONObject version;
    /** Shown once per key by the app; null for none. Fields key, desc, action, targetText, targetUrl. */
    public JSONObject activityNotice;
    public boolean topAd = true, nativeAd = true, fullAd = true, sendSpeedStat, fakeMode;
    public int splashTime = 3500, checkingTime = 2000;
    public String preferGateway = "", extraConfig = "";
    public String faqHtml = "<html><body><h1>FAQ</h1><h3>Is it free?</h3><p>Yes, the free locations are."
            + " VIP opens every location.</p><h3>How do I restore VIP?</h3><p>Sign in with the same"
            + " account, or use Restore purchases.</p></body></html>";

    private HttpServer server;
    private long nextId = 1;

    public static ApiServer start() {
        ApiServer api = new ApiServer();
        try {
            api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            api.server.createContext("/", api::handle);
            api.server.start();
            api.locations.put(location("1", "New York", "US", "United States", 0));
            api.locations.put(location("2", "Frankfurt", "DE", "Germany", 0));
            api.locations.put(location("3", "Tokyo", "JP", "Japan", 1));
            api.products.put(obj("id", "vip_month", "name", "VIP 1 month", "price", 4.99,
                    "description", "Every location for 30 days", "days", 30));
            api.products.put(obj("id", "vip_year", "name", "VIP 1 year", "price", 29.99,
                    "description", "Every location for 365 days", "days", 365));
            api.version = obj("platform", "a", "version", 1, "versionName", "1.0",
                    "url", api.url() + "/app.apk", "desc", "Faster connections", "force", false);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Plays support: adds an answer (fromUser false) to a ticket. */
    public synchronized void answerTicket(long ticketId, String content) {
        for (User user : users.values()) {
            for (Ticket ticket : user.tickets) {
                if (ticket.id == ticketId) {
                    ticket.messages.add(message(content, false));
                }
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String body;
        int status = 200;
        try {
            Map<String, String> p = params(ex);
            switch (path) {
                case "/faq.html": type = "text/html; charset=utf-8"; body = faqHtml; break;
                case "/app.apk": type = "application/vnd.android.package-archive"; body = "stand-in apk"; break;
                case "/api/register.json": body = ok(register(p)); break;
                case "/api/location.json": body = ok(config(auth(p))); break;
                case "/api/googleSignIn.json": body = ok(json(signIn(auth(p), p.get("idToken")))); break;
                case "/api/payment/applyGooglePayment.json": body = ok(json(pay(auth(p), p))); break;
                case "/api/payment/applyRecoverPayment.json": body = ok(json(recover(auth(p), p))); break;
                case "/api/ticket/list.json": body = ok(ticketList(auth(p))); break;
                case "/api/ticket/detail.json": body = ok(messages(ticket(auth(p), p))); break;
                case "/api/ticket/new.json": body = ok(newTicket(auth(p), p)); break;
                case "/api/ticket/reply.json": body = ok(reply(auth(p), p)); break;
                default: status = 404; type = "text/plain"; body = "not found"; break;
            }
        } catch (Refused e) {
            body = reply(1, e.getMessage(), null);
        } catch (Exception e) {
            status = 500;
            type = "text/plain";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new device gets a user with a random password; a known device id gets its user back. */
    private JSONObject register(Map<String, String> p) {
        String username = p.get("username");
        if (username == null || username.isEmpty()) {
            throw new Refused("no device id");
        }
        User user = users.get(username);
        if (user == null) {
            user = new User();
            user.username = username;
            user.password = UUID.randomUUID().toString();
            user.token = UUID.randomUUID().toString();
            users.put(username, user);
        }
        return config(user);
    }

    private User auth(Map<String, String> p) {
        User user = users.get(p.get("username"));
        if (user == null || !user.password.equals(p.get("password"))) {
            throw new Refused("wrong username or password");
        }
        return user;
    }

    private JSONObject config(User user) {
        return obj("user", json(user), "extraConfig", extraConfig, "locations", locations,
                "settings", obj("products", products), "options", obj("fakeMode", fakeMode),
                "activityNotice", activityNotice, "version", version, "topAd", topAd, "nativeAd", nativeAd,
                "fullAd", fullAd, "sendSpeedStat", sendSpeedStat, "splashTime", splashTime,
                "checkingTime", checkingTime, "preferGateway", preferGateway, "noticeText", noticeText);
    }

    /** The id token is the account's e-mail. An e-mail linked before gives back that user. */
    private User signIn(User user, String email) {
        if (email == null || !email.contains("@")) {
            throw new Refused("invalid id token");
        }
        for (User other : users.values()) {
            if (email.equals(other.signInUsername)) {
                return other;
            }
        }
        user.signInUsername = email;
        user.signInPassword = UUID.randomUUID().toString();
        user.displayName = email.substring(0, email.indexOf('@'));
        return user;
    }

    private User pay(User user, Map<String, String> p) {
        String token = p.get("token");
        JSONObject product = product(p.get("productId"));
        if (product == null || !k.isRecorded(token)) {
            throw new Refused("purchase not found");
        }
        if (!appliedTokens.add(token)) {
            throw new Refused("purchase already applied");
        }
        grant(user, product);
        return user;
    }

    /** Grants each recorded token not applied before; refused when no token is recorded. */
    private User recover(User user, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray(p.getOrDefault("purchaseList", "[]"));
        boolean found = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String token = item.optString("purchaseToken", null);
            JSONObject product = product(item.optString("productId", null));
            if (product != null && k.isRecorded(token)) {
                found = true;
                if (appliedTokens.add(token)) {
                    grant(user, product);
                }
            }
        }
        if (!found) {
            throw new Refused("no purchase found");
        }
        return user;
    }

    private void grant(User user, JSONObject product) {
        user.userType = 1;
        user.purchase = true;
        user.vipExpiry = Math.max(System.currentTimeMillis(), user.vipExpiry) + product.optLong("days") * DAY;
    }

    private JSONObject product(String id) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product.optString("id").equals(id)) {
                return product;
            }
        }
        return null;
    }

    private JSONObject ticketList(User user) {
        JSONArray list = new JSONArray();
        for (Ticket ticket : user.tickets) {
            JSONObject first = ticket.messages.get(0);
            list.put(obj("id", ticket.id, "content", first.opt("content"), "fromUser", true, "time", first.opt("time")));
        }
        return obj("tickets", list);
    }

    private Ticket ticket(User user, Map<String, String> p) {
        for (Ticket ticket : user.tickets) {
            if (String.valueOf(ticket.id).equals(p.get("ticketId"))) {
                return ticket;
            }
        }
        throw new Refused("no such ticket");
    }

    private JSONObject newTicket(User user, Map<String, String> p) {
        Ticket ticket = new Ticket();
        ticket.id = nextId++;
        ticket.log = p.get("log");
        ticket.messages.add(message(content(p), true));
        user.tickets.add(ticket);
        return null;
    }

    private JSONObject reply(User user, Map<String, String> p) {
        Ticket ticket = ticket(user, p);
        ticket.messages.add(message(content(p), true));
        return messages(ticket);
    }

    private String content(Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refused("empty content");
        }
        return content;
    }

    private JSONObject message(String content, boolean fromUser) {
        return obj("id", nextId++, "content", content, "fromUser", fromUser, "time", System.currentTimeMillis());
    }

    private JSONObject messages(Ticket ticket) {
        return obj("tickets", new JSONArray(ticket.messages));
    }

    /** The user as the app reads it; vipTime is the time left now. */
    private static JSONObject json(User user) {
        return obj("username", user.username, "password", user.password, "token", user.token,
                "signInUsername", user.signInUsername, "signInPassword", user.signInPassword,
                "displayName", user.displayName, "loginType", user.signInUsername == null ? 0 : 1,
                "userType", user.userType, "purchase", user.purchase,
                "vipTime", Math.max(0, user.vipExpiry - System.currentTimeMillis()));
    }

    private static JSONObject location(String id, String name, String code, String country, int type) {
        return obj("id", id, "name", name, "countryCode", code, "countryName", country,
                "serverInfo", code.toLowerCase() + ".gateway.invalid", "type", type);
    }

    /** A JSONObject from key, value pairs; a null value leaves the key out. */
    private static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String ok(JSONObject data) {
        return reply(0, "ok", data);
    }

    private static String reply(int code, String message, JSONObject data) {
        return obj("code", code, "message", message, "data", data).toString();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(bytes);
        }
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + bytes.toString(StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A refusal: answered as code 1 with the message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
