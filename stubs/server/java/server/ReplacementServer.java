/*
 * Local replacement of the app's unreachable backend (api.example, docp.example, templates.example,
 * template-server.example): a small working server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1. The app's OkHttp client sends those hosts here and keeps the paths, so API calls arrive
 * as POST /api.php/index/<path> and files under their own paths. Users, tokens, counts, orders and
 * use logs live in memory; the data directory only holds read-only inputs.
 */
package server;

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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

    /** Path prefix of every API call (RequestServer.getHost()). */
    public static final String API = "/api.php/index";

    /**
     * Envelope codes, chosen here only. 200 = success. 1001 = login missing, unknown or expired: the
     * app's HttpData.isTokenOutTime() tests it, drops the login and opens the login screen. 400 = any
     * other refusal; the app shows its msg.
     */
    public static final int OK = 200, TOKEN_INVALID = 1001, REFUSED = 400;

    public static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    static final long SMS_LIFETIME_MS = 5 * 60 * 1000;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    // in-memory state, guarded by this
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();  // phone -> {code, expiry millis}
    final List<JsonObject> activities = new ArrayList<>();
    int latestVersionCode;
    String latestVersionName, latestVersionPath, latestUpdateLog;
    private int orderSeq;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public ReplacementServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        for (JsonElement e : readJson("activities.json").getAsJsonArray()) {
            activities.add(e.getAsJsonObject());
        }
        JsonObject v = readJson("version.json").getAsJsonObject();
        setLatestVersion(v.get("version_code").getAsInt(), v.get("version_name").getAsString(),
                v.get("update_log").getAsString());
        latestVersionPath = v.get("path").getAsString();
        // each area registers its own endpoints (recognition, /distinguish/index, joins here)
        AccountApi.register(this);
        ShopApi.register(this);
        TemplateApi.register(this);
        RecognitionApi.register(this);
    }

    /** Runs the server alone: {@code [port [dataDir]]}, port 8765 and the default data dir if left out. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = args.length > 1 ? new File(args[1]) : defaultDataDir();
        ReplacementServer server = new ReplacementServer(data);
        server.start(port);
        System.out.println("Replacement server on http://127.0.0.1:" + server.getPort() + " (data: " + data + ")");
    }

    /** stubs/server/data when run from the project root, else the copy on the class path (server-data). */
    public static File defaultDataDir() {
        File source = new File("stubs/server/data");
        if (source.isDirectory()) {
            return source;
        }
        try {
            return new File(ReplacementServer.class.getResource("/server-data").toURI());
        } catch (Exception e) {
            throw new IllegalStateException("no server data directory found", e);
        }
    }

    /** Starts on 127.0.0.1 at {@code port}; 0 picks a free port (see {@link #getPort()}). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public File dataDir() {
        return dataDir;
    }

    /** Serves {@code path} exactly (any method). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves the API path {@code /api.php/index + path}. */
    public void api(String path, Handler handler) {
        route(API + path, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Handler handler = routes.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    reply = handler.handle(parse(exchange));
                } catch (Failure f) {
                    reply = Reply.fail(f.code, f.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- failures

    /** A refusal answered as an envelope with {@link #code} and a msg the app shows. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Failure refused(String msg) {
        return new Failure(REFUSED, msg);
    }

    public static Failure loginInvalid(String msg) {
        return new Failure(TOKEN_INVALID, msg);
    }

    // ---------------------------------------------------------------- requests

    /** One uploaded file of a multipart body. */
    public static class Part {
        public final String filename, contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query, JSON, urlencoded and multipart text fields all land in params. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        private final com.sun.net.httpserver.Headers headers;

        Request(String method, String path, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public Part part(String name) {
            return parts.get(name);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestHeaders());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type").toLowerCase();
        if (exchange.getRequestURI().getRawQuery() != null) {
            parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, r.params);
        } else if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.params.put(e.getKey(), e.getValue().getAsString());
                } else if (!e.getValue().isJsonNull()) {
                    r.params.put(e.getKey(), e.getValue().toString());
                }
            }
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""),
            FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\""),
            PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private static void parseMultipart(byte[] body, String contentType, Request r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;  // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head), type = PART_TYPE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.parts.put(name.group(1), new Part(file.group(1), type.find() ? type.group(1) : null, content));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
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

    // ---------------------------------------------------------------- replies

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Success envelope; data (a String as it is, anything else as JSON, null as {}) is encrypted. */
        public static Reply ok(Object data) {
            return envelope(OK, "请求成功", data);
        }

        /** Failure envelope; its data is an encrypted {}, as every envelope's data is encrypted. */
        public static Reply fail(int code, String msg) {
            return envelope(code, msg, null);
        }

        /**
         * The exact content type makes the app's AesInterceptor decrypt data, an AES/CBC/PKCS5Padding
         * + Base64 string.
         */
        private static Reply envelope(int code, String msg, Object data) {
            String plain = data == null ? "{}" : data instanceof String ? (String) data : GSON.toJson(data);
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.addProperty("data", encrypt(plain));
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        /** JSON as it is, under a content type the AesInterceptor leaves alone (nulls are written). */
        public static Reply plainJson(Object json) {
            String text = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(json);
            return new Reply(200, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(byte[] bytes, String contentType) {
            return new Reply(200, contentType, bytes);
        }
    }

    /** AES key and IV: those of the app's net/sceret/AESUtils, read from it when it is on the class path. */
    private static final byte[][] AES = aesConstants();

    private static byte[][] aesConstants() {
        String key = "REPLACE_WITH_KEY", iv = "1234567812345678";  // copies of AESUtils.KEY / IV
        try {
            Class<?> c = Class.forName("com.fenlenex.documentassistant.net.sceret.AESUtils", false,
                    ReplacementServer.class.getClassLoader());
            Field k = c.getDeclaredField("KEY"), i = c.getDeclaredField("IV");
            k.setAccessible(true);
            i.setAccessible(true);
            key = (String) k.get(null);
            iv = (String) i.get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            // not on the class path (server run alone): the copies above
        }
        return new byte[][]{key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8)};
    }

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES[0], "AES"), new IvParameterSpec(AES[1]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- state

    public static class User {
        public final String phone, nick_name, invitation_code, ctime;
        public int un_use_count;
        final List<Order> orders = new ArrayList<>();   // newest first
        final List<UseLog> useLogs = new ArrayList<>(); // newest first

        User(String phone, String nickName, String invitationCode, String ctime) {
            this.phone = phone;
            this.nick_name = nickName;
            this.invitation_code = invitationCode;
            this.ctime = ctime;
        }
    }

    /** Serialised as the app's OrderDataBean. pay_channel null = a gift; pay_time stays empty: nothing is paid here. */
    public static class Order {
        String order_num, remarks, pay_channel, ctime, pay_time;
        int goods_id, money, count;
        transient boolean paid;
    }

    /** Serialised as the app's UseLogDataBean (type 1 = table recognition, 2 = template recognition). */
    static class UseLog {
        final int type;
        final String ctime;

        UseLog(int type, String ctime) {
            this.type = type;
            this.ctime = ctime;
        }
    }

    static class Session {
        final String phone;
        long expiresAt;

        Session(String phone, long expiresAt) {
            this.phone = phone;
            this.expiresAt = expiresAt;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The user of the request's {@code token} header; code 1001 if it is missing, unknown or expired. */
    public synchronized User user(Request r) {
        String token = r.header("token");
        if (token == null || token.isEmpty()) {
            throw loginInvalid("请先登录");
        }
        Session s = sessions.get(token);
        if (s == null || s.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            throw loginInvalid("登录已过期，请重新登录");
        }
        return users.get(s.phone);
    }

    synchronized String newToken(User user) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), new Session(user.phone, System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        return token.toString();
    }

    /**
     * Uses one recognition of {@code user} and logs it with {@code type} (1 table, 2 template);
     * refused (code 400) when none is left.
     */
    public synchronized void useCount(User user, int type) {
        if (user.un_use_count <= 0) {
            throw refused("识别次数不足，请先购买");
        }
        user.un_use_count--;
        user.useLogs.add(0, new UseLog(type, now()));
    }

    /** Records an order of {@code user}; a paid one (or a gift, channel null) credits its count. */
    synchronized Order addOrder(User user, int goodsId, int money, int count, String remarks, String channel, boolean paid) {
        Order o = new Order();
        o.order_num = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq);
        o.goods_id = goodsId;
        o.money = money;
        o.count = count;
        o.remarks = remarks;
        o.pay_channel = channel;
        o.ctime = now();
        user.orders.add(0, o);
        if (paid) {
            o.paid = true;
            user.un_use_count += o.count;
        }
        return o;
    }

    /** The first {@code limit} entries of the 1-based page asked for by the request's page/limit. */
    public static <T> List<T> page(List<T> all, Request r, int defaultLimit) {
        int page = Math.max(1, r.intParam("page", 1));
        int limit = r.intParam("limit", defaultLimit) > 0 ? r.intParam("limit", defaultLimit) : defaultLimit;
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(readText(new File(dataDir, name)));
    }

    static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- hooks for tests

    /** The last SMS code sent to {@code phone}, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] code = smsCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** Expires every token of {@code phone}: its next request is answered with code 1001. */
    public synchronized void expireToken(String phone) {
        for (Session s : sessions.values()) {
            if (s.phone.equals(phone)) {
                s.expiresAt = 0;
            }
        }
    }

    /** Sets the version /publics/checkVersion offers (offered when greater than the app's version_code). */
    public synchronized void setLatestVersion(int versionCode, String versionName, String updateLog) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
        latestUpdateLog = updateLog;
    }

    /** The user registered with {@code phone} (its un_use_count is public), or null. */
    public synchronized User findUser(String phone) {
        return users.get(phone);
    }

    /** Gives {@code phone}'s user {@code count} recognitions as a gift order (pay_channel null). */
    public synchronized void grant(String phone, int count, String remarks) {
        addOrder(users.get(phone), 0, 0, count, remarks, null, true);
    }

    /** The order numbers of {@code phone}'s orders, newest first (unpaid ones included). */
    public synchronized List<String> orderNumbers(String phone) {
        List<String> numbers = new ArrayList<>();
        for (Order o : users.get(phone).orders) {
            numbers.add(o.order_num);
        }
        return numbers;
    }

    /** Adds an activity to /publics/getActivity (for paging). */
    public synchronized void addActivity(String title, String content, String endTime, int count) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("content", content);
        a.addProperty("end_time", endTime);
        a.addProperty("count", count);
        activities.add(a);
    }
}
