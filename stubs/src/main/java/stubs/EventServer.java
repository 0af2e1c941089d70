// Stands in for the event server: a small local server for the app's REST API, its files and tracking calls.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves /api/v1 (event 15), /files/NAME and /piwik.php on localhost. The event data, accounts, stream,
 * news and messages come from a JSON file in which "{base}" becomes http://localhost:PORT, "{dayN}THH:mm:ss"
 * the time on today+N (Europe/Berlin) with its offset, and "{dmyN}" that day as dd.MM.yyyy.
 * Accounts, tokens, comments, favourites and messages added at run time live in memory.
 */
public class EventServer {
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DMY_HM = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] ACCOUNT_FIELDS = {"title", "gender", "street", "zipcode", "city", "firstname",
            "surname", "email", "country"};

    private final HttpServer server;
    private String base;
    private String seedText;
    private JsonObject data;
    private final Map<Integer, JsonObject> users = new HashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> sessions = new HashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> resources = new HashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> accounts = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, String> passwords = new HashMap<Integer, String>();
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();
    private final List<JsonObject> stream = new ArrayList<JsonObject>();
    private final List<JsonObject> news = new ArrayList<JsonObject>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<String> trackingCalls = new ArrayList<String>();
    private int nextId = 1000;

    private EventServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on the port (0 = a free one) with the data of the file (null = the shipped seed). */
    public static EventServer start(int port, File dataFile) throws IOException {
        EventServer s = new EventServer(port);
        s.base = "http://localhost:" + s.getPort();
        byte[] raw = dataFile == null ? load("data/seed.json") : readAll(new FileInputStream(dataFile));
        if (raw == null) {
            throw new IOException("seed data not found");
        }
        s.seedText = expand(new String(raw, StandardCharsets.UTF_8), s.base);
        s.init(GSON.fromJson(s.seedText, JsonObject.class));
        s.server.start();
        return s;
    }

    /** Back to the data of the file: all that was added at run time is dropped. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        resources.clear();
        accounts.clear();
        passwords.clear();
        tokens.clear();
        favourites.clear();
        stream.clear();
        news.clear();
        messages.clear();
        trackingCalls.clear();
        nextId = 1000;
        init(GSON.fromJson(seedText, JsonObject.class));
    }

    public static void main(String[] args) throws IOException {
        EventServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? new File(args[1]) : null);
        System.out.println(s.getApiUrl());
        System.out.println(s.getPiwikUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getApiUrl() {
        return base + "/api/v1";
    }

    public String getPiwikUrl() {
        return base + "/piwik.php";
    }

    public void stop() {
        server.stop(0);
    }

    /** Path and query of every call to /piwik.php so far. */
    public synchronized List<String> getTrackingCalls() {
        return new ArrayList<String>(trackingCalls);
    }

    /** Lets every access token handed out so far expire. */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.expires = Instant.now().minusSeconds(1);
        }
    }

    /** The resource ids the user has saved as favourites. */
    public synchronized Set<Integer> getResourceFavourites(int userId) {
        return new HashSet<Integer>(favouriteSet("resource", userId));
    }

    /** The content session ids the user has saved as favourites. */
    public synchronized Set<Integer> getContentsessionFavourites(int userId) {
        return new HashSet<Integer>(favouriteSet("contentsession", userId));
    }

    private static String expand(String text, String base) {
        LocalDate today = LocalDate.now(ZONE);
        Matcher m = Pattern.compile("\\{day(-?\\d+)\\}T(\\d\\d:\\d\\d:\\d\\d)").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            LocalDateTime t = today.plusDays(Integer.parseInt(m.group(1))).atTime(LocalTime.parse(m.group(2)));
            m.appendReplacement(sb, ISO.format(t.atZone(ZONE)));
        }
        m.appendTail(sb);
        m = Pattern.compile("\\{dmy(-?\\d+)\\}").matcher(sb.toString());
        sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, DMY.format(today.plusDays(Integer.parseInt(m.group(1)))));
        }
        m.appendTail(sb);
        return sb.toString().replace("{base}", base);
    }

    private void init(JsonObject seed) {
        data = seed.getAsJsonObject("data");
        data.addProperty("timestamp", now());
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("contentsessions")) {
            sessions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("resources")) {
            resources.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().deepCopy());
            e.getAsJsonObject().remove("player_link");
        }
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            passwords.put(a.get("id").getAsInt(), a.remove("password").getAsString());
            accounts.put(a.get("id").getAsInt(), a);
        }
        for (JsonElement e : array(seed, "community_stream")) {
            stream.add(e.getAsJsonObject());
        }
        for (JsonElement e : array(seed, "news")) {
            news.add(e.getAsJsonObject());
        }
        Collections.sort(news, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return LocalDateTime.parse(b.get("starts_at").getAsString(), DMY_HM)
                        .compareTo(LocalDateTime.parse(a.get("starts_at").getAsString(), DMY_HM));
            }
        });
        for (JsonElement e : array(seed, "messages")) {
            JsonObject o = e.getAsJsonObject();
            Message msg = message(o.get("id").getAsInt(), o.get("from_user_id").getAsInt(), o.get("to_user_id").getAsInt(),
                    o.get("title").getAsString(), o.get("body").getAsString(), o.get("created_at").getAsString());
            msg.trashed = o.has("trashed") && o.get("trashed").getAsBoolean();
            messages.add(msg);
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        try {
            Map<String, String> p = parseForm(query);
            String method = ex.getRequestMethod();
            if (method.equals("POST") || method.equals("PUT")) {
                p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/piwik.php")) {
                trackingCalls.add(query == null ? path : path + "?" + query);
                // Any call to /piwik.php is only recorded for getTrackingCalls() and answered with
                // status 200 and the plain text "ok", whatever its parameters. A real Piwik
                // tracker instead answers by default with a 1×1 GIF image.
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] file = name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") ? load("files/" + name) : null;
                if (file == null) {
                    throw new Fail(404, "no such file");
                }
                send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            } else if (path.startsWith("/api/v1/")) {
                JsonElement answer = api(method, path.substring(8).split("/"), p);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new Fail(404, "not found");
            }
        } catch (Fail f) {
            sendError(ex, f.status, f.getMessage());
        } catch (NumberFormatException e) {
            sendError(ex, 400, "bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, String.valueOf(e));
        }
    }

    private JsonElement api(String method, String[] s, Map<String, String> p) {
        int n = s.length;
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && n == 3 && s[0].equals("events")) {
            if (!s[1].equals("15")) {
                throw new Fail(404, "unknown event");
            }
            if (s[2].equals("data")) {
                return data;
            } else if (s[2].equals("news")) {
                return page(news, p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : news.size(), 1);
            } else if (s[2].equals("community_stream")) {
                List<JsonObject> items = new ArrayList<JsonObject>();
                for (JsonObject item : stream) {
                    if (!p.containsKey("commenttype") || p.get("commenttype").equalsIgnoreCase(item.get("commenttype").getAsString())) {
                        items.add(item);
                    }
                }
                return page(items, p);
            }
        }
        if ((s[0].equals("resources") || s[0].equals("contentsessions")) && n >= 2) {
            boolean isResource = s[0].equals("resources");
            JsonObject source = (isResource ? resources : sessions).get(Integer.parseInt(s[1]));
            if (source == null) {
                throw new Fail(404, "unknown " + s[0].substring(0, s[0].length() - 1));
            }
            if (get && n == 2 && isResource) {
                JsonObject r = source.deepCopy();
                if (!r.has("player_link")) {
                    r.add("player_link", JsonNull.INSTANCE);
                }
                return r;
            }
            if (n == 3 && s[2].equals("comments")) {
                if (get) {
                    return page(comments(isResource, source.get("id").getAsInt()), p);
                }
                if (post) {
                    int userId = auth(p, null);
                    JsonObject account = accounts.get(userId);
                    return addComment(isResource, source, commentUser(userId, fullName(account),
                            account.get("profile_image_url").getAsString()), required(p, "text"));
                }
            }
        }
        if (post && n == 1 && s[0].equals("anonym_comments")) {
            String type = required(p, "commenttype");
            if (!type.equalsIgnoreCase("contentsessioncomment") && !type.equalsIgnoreCase("resourcecomment")) {
                throw new Fail(422, "unknown commenttype");
            }
            boolean isResource = type.equalsIgnoreCase("resourcecomment");
            JsonObject source = (isResource ? resources : sessions).get(Integer.parseInt(required(p, "source_id")));
            if (source == null) {
                throw new Fail(404, "unknown source");
            }
            JsonObject comment = addComment(isResource, source, commentUser(0, "Anonymous", base + "/files/avatar.png"),
                    required(p, "text"));
            JsonObject answer = new JsonObject();
            answer.add("id", comment.get("id"));
            answer.add("comment", comment);
            return answer;
        }
        if (post && n == 1 && s[0].equals("login")) {
            for (JsonObject a : accounts.values()) {
                int id = a.get("id").getAsInt();
                if (a.get("email").getAsString().equalsIgnoreCase(p.get("email")) && passwords.get(id).equals(p.get("password"))) {
                    Token t = new Token();
                    t.userId = id;
                    t.expires = Instant.now().plusSeconds(3600);
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, t);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("access_token", token);
                    answer.addProperty("expires_at", ISO.format(t.expires.atZone(ZONE)));
                    answer.addProperty("user_id", id);
                    return answer;
                }
            }
            throw new Fail(401, "wrong email or password");
        }
        if (s[0].equals("users")) {
            if (post && n == 1) {
                return register(p);
            } else if (n < 2) {
                throw new Fail(404, "not found");
            }
            int userId = Integer.parseInt(s[1]);
            if (n == 2 && (get || method.equals("PUT"))) {
                JsonObject account = accounts.get(userId);
                if (account == null) {
                    throw new Fail(404, "unknown user");
                }
                if (!get) {
                    auth(p, userId);
                    update(account, p);
                }
                return accountView(account);
            }
            if (n >= 3 && s[2].endsWith("_favourites")) {
                String kind = s[2].substring(0, s[2].length() - "_favourites".length());
                if (!kind.equals("resource") && !kind.equals("contentsession")) {
                    throw new Fail(404, "not found");
                }
                if (post && n == 3) {
                    auth(p, userId);
                    favouriteSet(kind, userId).add(Integer.parseInt(required(p, kind + "_id")));
                    return status();
                }
                if (method.equals("DELETE") && n == 4) {
                    auth(p, userId);
                    favouriteSet(kind, userId).remove(Integer.parseInt(s[3]));
                    return status();
                }
            }
            if (n == 3 && s[2].equals("messages") && (get || post)) {
                auth(p, userId);
                return get ? box(userId, p.containsKey("box") ? p.get("box") : "in") : sendMessage(userId, p);
            }
        }
        throw new Fail(404, "not found");
    }

    /** The user id of a valid access token in p, which must belong to expectedUser when that is given. */
    private int auth(Map<String, String> p, Integer expectedUser) {
        Token t = tokens.get(p.get("access_token"));
        if (t == null || t.expires.isBefore(Instant.now()) || (expectedUser != null && t.userId != expectedUser)) {
            throw new Fail(401, "invalid or expired access token");
        }
        return t.userId;
    }

    private JsonObject register(Map<String, String> p) {
        for (String field : new String[] {"firstname", "surname", "email", "password"}) {
            if (!p.containsKey(field) || p.get(field).trim().isEmpty()) {
                throw new Fail(422, field + " must not be empty");
            }
        }
        for (JsonObject a : accounts.values()) {
            if (a.get("email").getAsString().equalsIgnoreCase(p.get("email").trim())) {
                throw new Fail(422, "email has already been taken");
            }
        }
        JsonObject account = new JsonObject();
        int id = nextId++;
        account.addProperty("id", id);
        for (String field : ACCOUNT_FIELDS) {
            account.addProperty(field, "");
        }
        account.addProperty("accept_message", false);
        account.addProperty("email_notification", false);
        account.addProperty("profile_image_url", base + "/files/avatar.png");
        update(account, p);
        account.addProperty("email", p.get("email").trim());
        accounts.put(id, account);
        passwords.put(id, p.get("password"));
        return accountView(account);
    }

    private static void update(JsonObject account, Map<String, String> p) {
        for (String field : ACCOUNT_FIELDS) {
            if (p.containsKey(field)) {
                account.addProperty(field, p.get(field));
            }
        }
        for (String field : new String[] {"accept_message", "email_notification"}) {
            if (p.containsKey(field)) {
                String v = p.get(field).trim().toLowerCase();
                account.addProperty(field, v.equals("1") || v.equals("true") || v.equals("yes") || v.equals("on"));
            }
        }
    }

    private JsonObject accountView(JsonObject account) {
        JsonObject view = account.deepCopy();
        JsonArray barcodes = new JsonArray();
        JsonObject barcode = new JsonObject();
        barcode.addProperty("url", base + "/files/barcode.png");
        barcodes.add(barcode);
        view.add("barcodes", barcodes);
        view.addProperty("barcode_url", base + "/files/barcode.png");
        return view;
    }

    private static String fullName(JsonObject account) {
        return (account.get("firstname").getAsString() + " " + account.get("surname").getAsString()).trim();
    }

    private static JsonObject commentUser(int id, String screenName, String image) {
        JsonObject body = new JsonObject();
        body.addProperty("screen_name", screenName);
        body.addProperty("profile_image_url", image);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.add("body", body);
        return user;
    }

    /** Stores a comment on the session or resource and puts it on top of the community stream. */
    private JsonObject addComment(boolean isResource, JsonObject source, JsonObject user, String text) {
        int id = nextId++;
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        JsonObject entities = new JsonObject();
        entities.add("urls", new JsonArray());
        body.add("entities", entities);
        JsonObject ref = new JsonObject();
        ref.add("id", source.get("id"));
        ref.add("title", source.get("title"));
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("body", body);
        comment.add(isResource ? "resource" : "contentsession", ref);
        comment.add("user", user);
        comment.addProperty("created_at", now());
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("commenttype", isResource ? "Resourcecomment" : "Contentsessioncomment");
        item.add("comment", comment);
        stream.add(0, item);
        return comment;
    }

    /** The comments on a session or resource, newest first. */
    private List<JsonObject> comments(boolean isResource, int sourceId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String type = isResource ? "Resourcecomment" : "Contentsessioncomment";
        for (JsonObject item : stream) {
            JsonObject comment = item.getAsJsonObject("comment");
            String key = isResource ? "resource" : "contentsession";
            if (item.get("commenttype").getAsString().equals(type) && comment.has(key)
                    && comment.getAsJsonObject(key).get("id").getAsInt() == sourceId) {
                list.add(comment);
            }
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        return page(all, p.containsKey("per_page") ? Integer.parseInt(p.get("per_page")) : 10,
                p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1);
    }

    private static JsonArray page(List<JsonObject> all, int perPage, int page) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < all.size() && i < page * perPage; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private Set<Integer> favouriteSet(String kind, int userId) {
        String key = kind + ":" + userId;
        if (!favourites.containsKey(key)) {
            favourites.put(key, new HashSet<Integer>());
        }
        return favourites.get(key);
    }

    /** {id, firstname, lastname, academic_title} of a chair/author, or else of an account; null if unknown. */
    private JsonObject userInfo(int id) {
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        JsonObject u = users.get(id), a = accounts.get(id);
        if (u != null) {
            info.add("firstname", u.get("firstname"));
            info.add("lastname", u.get("lastname"));
            info.add("academic_title", u.get("academic_title"));
        } else if (a != null) {
            info.add("firstname", a.get("firstname"));
            info.add("lastname", a.get("surname"));
            info.add("academic_title", a.get("title"));
        } else {
            return null;
        }
        return info;
    }

    private Message message(int id, int from, int to, String title, String body, String createdAt) {
        JsonObject fromInfo = userInfo(from), toInfo = userInfo(to);
        if (fromInfo == null || toInfo == null) {
            throw new Fail(404, "unknown user");
        }
        Message msg = new Message();
        msg.from = from;
        msg.to = to;
        msg.json.addProperty("id", id);
        msg.json.addProperty("title", title);
        msg.json.addProperty("body", body);
        msg.json.addProperty("created_at", createdAt);
        msg.json.add("from", fromInfo);
        msg.json.add("to", toInfo);
        return msg;
    }

    private JsonObject sendMessage(int userId, Map<String, String> p) {
        Message msg = message(nextId++, userId, Integer.parseInt(required(p, "to_user_id")), required(p, "title"),
                required(p, "body"), now());
        if (p.containsKey("previous_message_id")) {
            msg.json.addProperty("previous_message_id", Integer.parseInt(p.get("previous_message_id")));
        }
        messages.add(0, msg);
        return msg.json;
    }

    private JsonArray box(int userId, String box) {
        if (!box.equals("in") && !box.equals("out") && !box.equals("trash")) {
            throw new Fail(422, "box must be in, out or trash");
        }
        JsonArray a = new JsonArray();
        for (Message msg : messages) {
            if (box.equals("out") ? msg.from == userId : msg.to == userId && msg.trashed == box.equals("trash")) {
                a.add(msg.json);
            }
        }
        return a;
    }

    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    private static String required(Map<String, String> p, String key) {
        if (!p.containsKey(key)) {
            throw new Fail(422, key + " is missing");
        }
        return p.get(key);
    }

    private static String now() {
        return ISO.format(ZonedDateTime.now(ZONE));
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** A file shipped with the server: from the class path, else below ./stubs. */
    private static byte[] load(String name) throws IOException {
        InputStream in = EventServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            File f = new File("stubs", name);
            if (!f.isFile()) {
                return null;
            }
            in = new FileInputStream(f);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r; (r = in.read(buf)) > 0; ) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class Token {
        int userId;
        Instant expires;
    }

    private static class Message {
        int from;
        int to;
        boolean trashed;
        final JsonObject json = new JsonObject();
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
