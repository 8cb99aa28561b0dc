/*
 * Stand-in for the game studio's user-centre server (the ucenter URLs of
 * com.syverel.manysdk.request), not the real service. It keeps users, passwords, tokens,
 * verification codes, guests, third-party identities, orders and events in memory and listens on
 * 127.0.0.1 only. Announcements, online params, the cross-promotion ad and test.json come from
 * data.json in the data directory, which also holds the ad image and the agreement page.
 *
 * Run: java stubs/java/ucenter/UserCenterServer.java [port] [dataDir]   (8080, stubs/ucenter)
 * Tests: UserCenterServer.start(0, dir) picks a free port; stop() ends it.
 *
 * Requests: a JSON object body (may be absent), headers appid and Authorization: Bearer <token>.
 * Success is 200 with a JSON object; failure is 4xx with {"err":"<code>","msg":"<text>"}.
 */
package ucenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UserCenterServer {
    static final long TOKEN_LIFETIME = 7L * 24 * 3600;

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Object> data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    private final Map<String, User> thirds = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // pending, removed when used
    private final Map<String, String> mailbox = new HashMap<>(); // last code sent to each name
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();

    static class User {
        final String openId;
        String username, password, nickname, realname, header, sex, idCard, deviceId;

        User(String openId) {
            this.openId = openId;
        }
    }

    static class Session {
        final String token;
        final User user;
        final long expires;

        Session(String token, User user, long expires) {
            this.token = token;
            this.user = user;
            this.expires = expires;
        }
    }

    static class Order { String orderId, productId; int payStatus, gameStatus; }

    /** A failed request: HTTP status, error code (sent as a JSON string) and message. */
    static class Failure extends Exception {
        final int status;
        final String err;

        Failure(int status, String err, String msg) {
            super(msg);
            this.status = status;
            this.err = err;
        }
    }

    private UserCenterServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        data = cast(Json.parse(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()),
                StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static UserCenterServer start(int port, File dataDir) throws IOException {
        UserCenterServer s = new UserCenterServer(port, dataDir);
        s.server.start();
        s.log("listening on " + s.getBaseUrl() + ", data from " + dataDir);
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String verificationCode(String username) {
        return mailbox.get(username);
    }

    /** As the billing server would on a payment. */
    public synchronized void markOrderPaid(String orderId) {
        if (orders.containsKey(orderId)) orders.get(orderId).payStatus = 1;
    }

    /** As the game server would once it has delivered the goods. */
    public synchronized void markOrderDelivered(String orderId) {
        if (orders.containsKey(orderId)) orders.get(orderId).gameStatus = 1;
    }

    public synchronized List<Map<String, Object>> events() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> e : events) copy.add(new LinkedHashMap<>(e));
        return copy;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/ucenter"));
    }

    private void log(String line) {
        System.out.println("[ucenter] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("/agreement.html") || path.equals(imagePath())) {
                out = Files.readAllBytes(new File(dataDir, path.substring(path.lastIndexOf('/') + 1)).toPath());
                type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                Object body = text.isEmpty() ? new HashMap<String, Object>() : Json.parse(text);
                if (!(body instanceof Map)) throw new Failure(400, "1001", "the body must be a JSON object");
                synchronized (this) {
                    out = Json.write(route(path, cast(body), ex)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Failure f) {
            status = f.status;
            out = Json.write(map("err", f.err, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) { // unreadable JSON or a field of the wrong type
            status = 400;
            out = Json.write(map("err", "1001", "msg", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> route(String path, Map<String, Object> b, HttpExchange ex) throws Failure {
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "/api/users/getVerificationCode": {
                String name = need(b, "username");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(name, code);
                mailbox.put(name, code);
                log("verification code for " + name + ": " + code);
                return map("username", name);
            }
            case "/api/users/register": {
                User u = becomeAccount(new User(token().substring(0, 16)), b);
                return answer(u, newSession(u, now));
            }
            case "/api/users/login": {
                User u = byName.get(need(b, "username"));
                if (u == null || !u.password.equals(need(b, "password")))
                    throw new Failure(401, "1003", "wrong username or password");
                return answer(u, newSession(u, now));
            }
            case "/api/users/implicitLogin": {
                String device = need(b, "device_id");
                User u = guests.computeIfAbsent(device, d -> new User(token().substring(0, 16)));
                u.deviceId = device;
                return answer(u, newSession(u, now));
            }
            case "/api/users/thirdLogin": {
                String key = need(b, "login_channel") + ":" + need(b, "partner_uid");
                User u = thirds.computeIfAbsent(key, k -> new User(token().substring(0, 16)));
                return answer(u, newSession(u, now));
            }
            case "/api/users/checkLogin": {
                Session s = session(ex, now);
                return answer(s.user, s);
            }
            case "/api/users/logout": {
                Session s = session(ex, now);
                sessions.remove(s.token);
                return map("open_id", s.user.openId);
            }
            case "/api/users/resetPassword": {
                String name = need(b, "username");
                String password = need(b, "new_password");
                User u = byName.get(name);
                if (u == null) throw new Failure(404, "1004", "username not found");
                checkCode(name, need(b, "verification_code"));
                u.password = password;
                return map("username", name);
            }
            case "/api/users/modifyUserInfo": {
                Session s = session(ex, now);
                if (b.containsKey("nickname")) s.user.nickname = str(b, "nickname");
                if (b.containsKey("sex")) s.user.sex = str(b, "sex");
                if (b.containsKey("header")) s.user.header = str(b, "header");
                return answer(s.user, s);
            }
            case "/api/users/bindAccount": {
                Session s = session(ex, now);
                if (s.user.deviceId == null) throw new Failure(400, "1051", "only a guest can be bound to an account");
                becomeAccount(s.user, b);
                guests.remove(s.user.deviceId);
                s.user.deviceId = null;
                return answer(s.user, s);
            }
            case "/api/users/bindThirdAccount": {
                Session s = session(ex, now);
                String key = need(b, "login_channel") + ":" + need(b, "partner_uid");
                User owner = thirds.get(key);
                if (owner != null && owner != s.user)
                    throw new Failure(409, "1052", "this account is already bound to another user");
                thirds.put(key, s.user);
                guests.remove(s.user.deviceId);
                s.user.deviceId = null;
                return answer(s.user, s);
            }
            case "/api/users/thirdLoginhead": {
                // Test endpoint: tells which appid and which user (if any) the request came with.
                Session s = sessions.get(bearer(ex));
                return map("appid", ex.getRequestHeaders().getFirst("appid"),
                        "open_id", s == null || s.expires < now ? null : s.user.openId, "body", b);
            }
            case "/api/pays/createPayOrder":
                session(ex, now); // only a logged-in user may order
                return createOrder(b, ex, now);
            case "/api/pays/getOrderInfo":
                return orderAnswer(order(need(b, "order_id")));
            case "/api/pays/payNotice/googleplay": {
                // Google Play billing puts the SDK's order id in the purchase's developerPayload:
                // purchase_data must be a JSON object whose "developerPayload" is this order_id.
                // The signature is not checked (the stand-in has no Play key).
                Order o = order(need(b, "order_id"));
                Object purchase;
                try {
                    purchase = Json.parse(need(b, "purchase_data"));
                } catch (RuntimeException e) {
                    purchase = null;
                }
                if (!(purchase instanceof Map) || !o.orderId.equals(((Map<?, ?>) purchase).get("developerPayload"))) {
                    throw new Failure(400, "2002", "the purchase data does not name this order");
                }
                o.payStatus = 1;
                return orderAnswer(o);
            }
            case "/api/gameapps/trackEvent":
                events.add(new LinkedHashMap<>(b));
                return map("event_id", b.get("event_id"), "count", events.size());
            case "/api/game/getAnnouncement":
                return map("data", data.get("announcements"));
            case "/api/game/getOnlineParams":
                return map("data", data.get("online_params"));
            case "/api/extension/getExtensionGame": {
                Map<String, Object> ad = cast(data.get("ad"));
                return map("image_url", getBaseUrl() + imagePath(),
                        "package_name", ad.get("package_name"), "jump_address", ad.get("jump_address"));
            }
            case "/test.json":
                return cast(data.get("test"));
            default:
                throw notFound(path);
        }
    }

    /** The ad image named in data.json, served from the data directory. */
    private String imagePath() {
        return "/images/" + cast(data.get("ad")).get("image");
    }

    private Map<String, Object> createOrder(Map<String, Object> b, HttpExchange ex, long now)
            throws Failure {
        Order o = new Order();
        o.orderId = String.format("%d%04d", now, orders.size() + 1);
        o.productId = need(b, "product_id");
        orders.put(o.orderId, o);
        // WeChat-style prepay data for this order; sign is a SHA-256 of the other fields, sorted.
        String appid = ex.getRequestHeaders().getFirst("appid");
        Map<String, Object> info = new TreeMap<>();
        info.put("appid", appid == null ? "" : appid);
        info.put("partnerid", "mch" + (appid == null ? "" : appid));
        info.put("prepayid", "wx" + o.orderId);
        info.put("noncestr", token().substring(0, 16));
        info.put("timestamp", (int) now);
        // WeChat's app payments take the fixed package value Sign=WXPay; here the prepay id is put
        // there instead.
        info.put("package", "prepay_id=wx" + o.orderId);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : info.entrySet()) sb.append('&').append(e.getKey()).append('=').append(e.getValue());
        // WeChat Pay signs these pairs with the merchant key appended, by MD5 or HMAC-SHA256 in
        // upper-case hex; this digest uses no key and is lower-case.
        info.put("sign", hex(sha256(sb.substring(1))));
        return map("order_id", o.orderId, "order_info", info);
    }

    private Order order(String id) throws Failure {
        if (!orders.containsKey(id)) throw new Failure(404, "2001", "order not found");
        return orders.get(id);
    }

    private Map<String, Object> orderAnswer(Order o) {
        return map("order_id", o.orderId, "product_id", o.productId, "pay_status", o.payStatus,
                "game_status", o.gameStatus);
    }

    /** A code that is given must be the one last sent to that name; it is used up on success. */
    private void checkCode(String name, String code) throws Failure {
        if (code == null || code.isEmpty()) return;
        if (!code.equals(codes.get(name))) throw new Failure(400, "1002", "wrong verification code");
        codes.remove(name);
    }

    /** Gives the user the body's username and password, unless the name is taken. */
    private User becomeAccount(User u, Map<String, Object> b) throws Failure {
        String name = need(b, "username");
        String password = need(b, "password");
        if (byName.containsKey(name)) throw new Failure(409, "1050", "username already exists");
        checkCode(name, str(b, "verification_code"));
        u.username = name;
        u.password = password;
        byName.put(name, u);
        return u;
    }

    private static Failure notFound(String path) {
        return new Failure(404, "1404", "not found: " + path);
    }

    private Session newSession(User u, long now) {
        Session s = new Session(token(), u, now + TOKEN_LIFETIME);
        sessions.put(s.token, s);
        return s;
    }

    private String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    private Session session(HttpExchange ex, long now) throws Failure {
        String token = bearer(ex);
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires < now) {
            sessions.remove(token);
            throw new Failure(401, "1020", "not logged in or the token has expired");
        }
        return s;
    }

    private Map<String, Object> answer(User u, Session s) {
        String name = u.username;
        boolean email = name != null && name.matches("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
        boolean phone = name != null && name.matches("^\\+?\\d{6,15}$");
        return map("open_id", u.openId, "access_token", s.token, "expires", (int) s.expires,
                "username", name, "nickname", u.nickname, "realname", u.realname, "header", u.header,
                "sex", u.sex, "phone_num", phone ? name : null, "email", email ? name : null,
                "id_card", u.idCard, "device_id", u.deviceId == null ? "" : u.deviceId);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String str(Map<String, Object> b, String key) {
        Object v = b.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static String need(Map<String, Object> b, String key) throws Failure {
        String v = str(b, key);
        if (v == null || v.isEmpty()) throw new Failure(400, "1001", key + " is required");
        return v;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, integers Integer or Long. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            if (p.peek() != 0) throw new IllegalArgumentException("bad JSON at " + p.i);
            return v;
        }

        /** The next non-blank character, or 0 at the end. */
        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("bad JSON: expected " + c + " at " + i);
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                while (peek() != end) {
                    if (c == '{') {
                        String k = string();
                        expect(':');
                        m.put(k, value());
                    } else {
                        l.add(value());
                    }
                    if (peek() != ',') break;
                    i++;
                }
                expect(end);
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            if (!n.matches("-?\\d+")) return Double.parseDouble(n);
            long v = Long.parseLong(n);
            return v == (int) v ? (Object) (int) v : (Object) v;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    sb.append(c);
                } else if ((c = s.charAt(i++)) == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "bfnrt".indexOf(c);
                    sb.append(k < 0 ? c : "\b\f\n\r\t".charAt(k));
                }
            }
            return sb.toString();
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map || v instanceof List) {
                boolean map = v instanceof Map;
                sb.append(map ? '{' : '[');
                String sep = "";
                for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                    sb.append(sep);
                    sep = ",";
                    if (map) {
                        write(String.valueOf(((Map.Entry<?, ?>) o).getKey()), sb);
                        sb.append(':');
                        o = ((Map.Entry<?, ?>) o).getValue();
                    }
                    write(o, sb);
                }
                sb.append(map ? '}' : ']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
    }
}
