/*
 * Stand-in for the app's backend server, which can't be had: an HTTP server on 127.0.0.1 that
 * answers every UserApiModule call, computing each answer from the request and the data files
 * beside it (apiserver/data: app settings, ad settings, channels, programmes, films). Reports are kept
 * in memory and a GET on a report path reads them back. It also serves the channel-data zips
 * that the app downloads (television/file/<fileCode>.zip), and the files of data/download that
 * download links fetch (download/<name>).
 *
 * ApiServer.start() runs it on a free port and points the app's base-URL setting at it.
 */
package apiserver;

import com.belvinor.http.UserApiModule;
import com.belvinor.utils.AESUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApiServer {
    /** The key the player decrypts channel lines and live sources with. */
    private static final String PLAYER_KEY = "AES_KEY_PLACEHOLDER";
    private static final long DAY_MS = 24 * 3600 * 1000L;

    private interface Route {
        JsonElement answer(Map<String, String> p, HttpExchange exchange) throws IOException;
    }

    /** Answered in the DataObject itself (HTTP 200): status and msg. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject app = read("app.json").getAsJsonObject();
    private final JsonArray ads = read("ads.json").getAsJsonArray();
    private final JsonObject data = read("channels.json").getAsJsonObject();
    private final JsonObject programmes = read("programmes.json").getAsJsonObject();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<JsonElement>> reports = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> firstSeen = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> customChannels = new ConcurrentHashMap<>();
    /** Youth mode: each device's password. */
    private final Map<String, String> youthPasswords = new ConcurrentHashMap<>();
    /** The text-message service: the code last sent to each phone, good for one login. */
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** The states handed out for WeChat sign-in requests, each good for one login. */
    private final Set<String> signInStates = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    private final HttpServer http;

    /** Starts a server on a free port and sets the app's base URL to it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        System.setProperty(UserApiModule.BASE_URL_SETTING, server.url());
        return server;
    }

    private ApiServer() throws IOException {
        routes.put("app/init", (p, x) -> app.get("init"));
        routes.put("app/config", (p, x) -> app.get("config"));
        routes.put("app/youth", (p, x) -> app.get("youth"));
        routes.put("ad/config", (p, x) -> ads);
        routes.put("app/hosts", (p, x) -> hosts());
        routes.put("app/update", (p, x) -> update(p));
        routes.put("user/new", (p, x) -> newUser(p));
        routes.put("user/token", (p, x) -> token(p));
        routes.put("user/detail", (p, x) -> userDetail(p));
        routes.put("television/files", (p, x) -> files());
        routes.put("television/groups", (p, x) -> groups(p));
        routes.put("television/source", (p, x) -> source(p));
        routes.put("television/actions", (p, x) -> actions(p));
        routes.put("television/hot", (p, x) -> hot());
        routes.put("television/blacklist", (p, x) -> blacklist());
        routes.put("television/custom", (p, x) ->
                customChannels.getOrDefault(String.valueOf(p.get("deviceIdentification")), new JsonArray()));
        routes.put("television/preview", (p, x) -> preview());
        routes.put("report/activity", this::activity);
        for (String report : new String[]{"app-open", "open-log", "watch", "feedback", "feedback-commit",
                "invalid", "exit-player", "app", "ip"}) {
            routes.put("report/" + report, this::report);
        }
        // youth mode
        routes.put("youth/password", (p, x) -> youthPassword(p));
        routes.put("youth/verify", (p, x) -> youthVerify(p));
        // off-site search and third-party and phone sign-in
        routes.put("television/search", (p, x) -> {
            JsonArray list = new JsonArray();
            channels().forEach(e -> list.add(customBean(e.getAsJsonObject())));
            return list;
        });
        routes.put("television/lines", (p, x) -> lines(p));
        routes.put("television/custom-add", (p, x) -> addCustom(p));
        routes.put("user/third-config", (p, x) -> thirdPartyConfig(p));
        routes.put("user/login-wx", (p, x) -> login(p, "微信"));
        routes.put("user/login-qq", (p, x) -> login(p, "QQ"));
        routes.put("user/code", this::sendCode);
        routes.put("user/login-phone", (p, x) -> loginByCode(p));
        // the live player's programme guide and catch-up lines, live search, game live
        routes.put("television/programmes", (p, x) -> programmes(p.get("code")));
        routes.put("app/source-switch", (p, x) -> {
            JsonObject answer = new JsonObject();
            answer.add("sourceSwitch", app.get("sourceSwitch"));
            return answer;
        });
        routes.put("television/back-lines", (p, x) -> backLines(p.get("code")));
        routes.put("television/live-search", (p, x) -> liveSearch(p));
        routes.put("television/hot-search", (p, x) -> hotSearch());
        routes.put("game/types", (p, x) -> {
            JsonObject answer = new JsonObject();
            answer.add("filterModelList", games.get("types"));
            return answer;
        });
        routes.put("game/rooms", (p, x) -> {
            JsonArray rooms = new JsonArray();
            games.getAsJsonArray("rooms").forEach(e -> {
                if (e.getAsJsonObject().get("tag").getAsString().equals(p.get("tag"))) {
                    rooms.add(e);
                }
            });
            return rooms;
        });
        // the home screen and the film library
        routes.put("television/columns", (p, x) -> columns());
        routes.put("television/banners", (p, x) -> banners());
        routes.put("film/list", (p, x) -> filmList());
        routes.put("film/detail", (p, x) -> film(number(p, "filmLibraryId"), number(p, "themeId")));
        routes.put("report/film-watch", this::report);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // Off-site search and third-party sign-in.

    private JsonObject channel(Map<String, String> p) {
        JsonObject channel = byId("channels", "televisionId", number(p, "televisionId"));
        if (channel == null) {
            throw new IllegalArgumentException("no channel " + p.get("televisionId"));
        }
        return channel;
    }

    /** The channel as the app's OnlineCustomBean; its id is the televisionId. */
    private JsonObject customBean(JsonObject channel) {
        JsonObject model = model(channel);
        JsonObject bean = new JsonObject();
        bean.add("id", model.get("televisionId"));
        bean.add("televisionId", model.get("televisionId"));
        bean.add("televisionName", model.get("name"));
        bean.add("televisionCode", model.get("code"));
        bean.add("columnId", model.get("columnId"));
        bean.add("fileCode", model.get("columnFileCode"));
        bean.add("classificationId", model.get("classificationId"));
        bean.add("classificationName", model.get("classificationName"));
        return bean;
    }

    /** The channel's lines, named in order. */
    private JsonArray lines(Map<String, String> p) {
        JsonArray lines = channel(p).getAsJsonArray("lines");
        JsonArray sources = new JsonArray();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject source = new JsonObject();
            source.addProperty("name", "线路" + (i + 1));
            source.add("url", lines.get(i).getAsJsonObject().get("url"));
            sources.add(source);
        }
        return sources;
    }

    /** Adds the channel to the device's list with a new userTelevisionId; a second add needs cover. */
    private synchronized JsonElement addCustom(Map<String, String> p) {
        JsonObject bean = customBean(channel(p));
        JsonArray list = customChannels.computeIfAbsent(String.valueOf(p.get("deviceIdentification")), d -> new JsonArray());
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("televisionId").equals(bean.get("televisionId"))) {
                if (!Boolean.parseBoolean(p.get("cover"))) {
                    throw new Refusal(0, "频道已添加");
                }
                return e;
            }
        }
        bean.addProperty("userTelevisionId", list.size() + 1);
        list.add(bean);
        return bean;
    }

    private JsonObject thirdPartyConfig(Map<String, String> p) {
        JsonObject config = new JsonObject();
        String type = String.valueOf(p.get("type"));
        if (!type.equals("qq") && !type.equals("wx")) {
            throw new IllegalArgumentException("no sign-in type " + type);
        }
        config.addProperty("scope", type.equals("qq") ? "get_user_info" : "snsapi_userinfo");
        String state = UUID.randomUUID().toString();
        signInStates.add(state);
        config.addProperty("state", state);
        return config;
    }

    /**
     * QQ and WeChat can't be asked here whether a code or token is genuine, so no sign-in is
     * granted: each is refused (status 0), a WeChat one whose state was not handed out as expired.
     */
    private JsonElement login(Map<String, String> p, String service) {
        if (p.containsKey("state") && !signInStates.remove(p.get("state"))) {
            throw new Refusal(0, "登录请求已过期，请重试");
        }
        throw new Refusal(0, service + "登录暂不可用");
    }

    /** A POST sends the phone a new 6-digit code; the sent codes are kept as reports are. */
    private JsonElement sendCode(Map<String, String> p, HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            phoneCodes.put(String.valueOf(p.get("phone")), code);
            p.put("code", code);
        }
        return report(p, exchange);
    }

    /** Signs the phone's user in (userId: the phone) with the code last sent to it. */
    private JsonObject loginByCode(Map<String, String> p) {
        String phone = String.valueOf(p.get("phone"));
        if (!phoneCodes.remove(phone, String.valueOf(p.get("code")))) {
            throw new Refusal(0, "验证码错误或已失效");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject user = userDetail(Map.of("token", token));
        user.addProperty("token", token);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("television/file/") && path.endsWith(".zip")) {
                send(exchange, 200, "application/zip", zip(path.substring(16, path.length() - 4)));
                return;
            }
            if (path.startsWith("download/")) {
                try (InputStream file = ApiServer.class.getResourceAsStream("data/" + path)) {
                    if (file != null) {
                        send(exchange, 200, "application/octet-stream", file.readAllBytes());
                        return;
                    }
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                answer.add("data", route.answer(params(exchange), exchange));
                answer.addProperty("status", 1);
                answer.addProperty("msg", "ok");
            } catch (Refusal refusal) {
                answer.addProperty("status", refusal.status);
                answer.addProperty("msg", refusal.getMessage());
            }
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // A request the data can't answer (a missing or malformed parameter) is a server error.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and, for a form POST, the form fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body(exchange), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static JsonElement read(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static int number(Map<String, String> p, String key) {
        return Integer.parseInt(p.get(key));
    }

    private JsonArray channels() {
        return data.getAsJsonArray("channels");
    }

    private JsonObject byId(String array, String idKey, int id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray hosts() {
        JsonArray hosts = new JsonArray();
        JsonObject host = new JsonObject();
        host.addProperty("url", url());
        hosts.add(host);
        return hosts;
    }

    /** The newer version, or null when the caller's versionNo is current; too old must update. */
    private JsonElement update(Map<String, String> p) {
        int caller = number(p, "versionNo");
        JsonObject version = app.getAsJsonObject("version").deepCopy();
        int minVersionNo = version.remove("minVersionNo").getAsInt();
        if (caller >= version.get("versionNo").getAsInt()) {
            return JsonNull.INSTANCE;
        }
        if (caller < minVersionNo) {
            version.addProperty("forceUpdateState", 1);
        }
        return version;
    }

    private JsonObject newUser(Map<String, String> p) {
        long first = firstSeen.computeIfAbsent(p.get("deviceIdentification"), d -> System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        answer.addProperty("newUser", System.currentTimeMillis() - first < DAY_MS ? 1 : 0);
        return answer;
    }

    /** Issues a token; a token given must be one this server issued, and it is replaced. */
    private JsonObject token(Map<String, String> p) {
        String old = p.get("token");
        String device = String.valueOf(p.get("deviceIdentification"));
        if (old != null && !old.isEmpty()) {
            device = tokens.remove(old);
            if (device == null) {
                throw new Refusal(-1, "登录已过期，请重新登录");
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, device);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return answer;
    }

    private JsonObject userDetail(Map<String, String> p) {
        String device = tokens.get(String.valueOf(p.get("token")));
        if (device == null) {
            throw new Refusal(-1, "登录已过期，请重新登录");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", device);
        user.addProperty("nickName", "用户" + Integer.toHexString(device.hashCode() & 0xffff));
        return user;
    }

    private JsonArray files() {
        JsonArray files = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject column = e.getAsJsonObject();
            String code = column.get("fileCode").getAsString();
            JsonObject file = new JsonObject();
            file.addProperty("code", code);
            file.addProperty("url", url() + "television/file/" + code + ".zip");
            file.add("versionNo", column.get("versionNo"));
            files.add(file);
        }
        return files;
    }

    private JsonArray groups(Map<String, String> p) {
        int columnId = number(p, "columnId");
        JsonArray groups = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("columnId").getAsInt() == columnId) {
                groups.add(e);
            }
        }
        return groups;
    }

    /**
     * The column's channels as the app's TvModel, zipped as "&lt;fileCode&gt;.json". A channel whose
     * lines all carry codes gets them, and its lines encrypted; any other, its lines plain.
     */
    private byte[] zip(String fileCode) throws IOException {
        JsonObject column = null;
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("fileCode").getAsString().equals(fileCode)) {
                column = e.getAsJsonObject();
            }
        }
        if (column == null) {
            throw new IllegalArgumentException("no column " + fileCode);
        }
        JsonArray models = new JsonArray();
        for (JsonElement e : channels()) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("columnId").getAsInt() == column.get("id").getAsInt()) {
                JsonObject model = model(channel);
                JsonArray lines = channel.getAsJsonArray("lines");
                JsonArray urls = new JsonArray();
                JsonArray codes = new JsonArray();
                for (JsonElement line : lines) {
                    if (line.getAsJsonObject().has("code")) {
                        codes.add(line.getAsJsonObject().get("code"));
                    }
                }
                boolean coded = codes.size() == lines.size();
                for (JsonElement line : lines) {
                    String url = lineUrl(line.getAsJsonObject());
                    urls.add(coded ? AESUtils.encrypt(url, PLAYER_KEY) : url);
                }
                model.add("sourceUrls", urls);
                if (coded) {
                    model.add("sourceCodes", codes);
                }
                models.add(model);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(fileCode + ".json"));
            zip.write(gson.toJson(models).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The channel's column. */
    private JsonObject column(JsonObject channel) {
        return byId("columns", "id", channel.get("columnId").getAsInt());
    }

    /** The channel as the app's TvModel, without its lines. */
    private JsonObject model(JsonObject channel) {
        JsonObject column = column(channel);
        JsonObject model = new JsonObject();
        for (String key : new String[]{"televisionId", "columnId", "name", "subtitle", "code"}) {
            model.add(key, channel.get(key));
        }
        int groupId = channel.has("classificationId") ? channel.get("classificationId").getAsInt() : 0;
        JsonObject group = byId("groups", "id", groupId);
        model.addProperty("classificationId", groupId);
        model.addProperty("classificationName", group == null ? "" : group.get("name").getAsString());
        model.add("columnName", column.get("name"));
        model.add("columnFileCode", column.get("fileCode"));
        model.addProperty("icon", "https://img.player-app.example/" + channel.get("code").getAsString() + ".png");
        return model;
    }

    /** The line of sourceCode in the given column, as an encrypted LiveSourceBean; "" if unknown. */
    private JsonElement source(Map<String, String> p) {
        int columnId = number(p, "columnId");
        String sourceCode = p.get("sourceCode");
        for (JsonElement e : channels()) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("columnId").getAsInt() != columnId) {
                continue;
            }
            JsonArray lines = channel.getAsJsonArray("lines");
            for (int i = 0; i < lines.size(); i++) {
                JsonObject line = lines.get(i).getAsJsonObject();
                if (line.has("code") && line.get("code").getAsString().equals(sourceCode)) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", channel.get("televisionId").getAsInt() * 100 + i);
                    bean.add("televisionId", channel.get("televisionId"));
                    bean.addProperty("url", lineUrl(line));
                    bean.addProperty("shieldStatus", channel.has("shield") && channel.get("shield").getAsBoolean() ? 1 : 0);
                    bean.addProperty("whitelistStatus", app.getAsJsonArray("whitelist")
                            .contains(gson.toJsonTree(String.valueOf(p.get("deviceIdentification")))) ? 1 : 0);
                    return gson.toJsonTree(AESUtils.encrypt(gson.toJson(bean), PLAYER_KEY));
                }
            }
        }
        return gson.toJsonTree("");
    }

    /** The other playable channels of the channel's column, each as a link to its player page. */
    private JsonArray actions(Map<String, String> p) {
        JsonObject channel = channel(p);
        JsonArray actions = new JsonArray();
        for (JsonElement e : channels()) {
            JsonObject other = e.getAsJsonObject();
            if (other != channel && other.get("columnId").equals(channel.get("columnId")) && !other.has("shield")) {
                actions.add(action(other));
            }
        }
        return actions;
    }

    private JsonObject action(JsonObject channel) {
        JsonObject column = column(channel);
        JsonObject action = new JsonObject();
        action.addProperty("name", "看" + channel.get("name").getAsString());
        action.addProperty("jumpUrl", "mtv://player.details.page?fileCode=" + column.get("fileCode").getAsString()
                + "&code=" + channel.get("code").getAsString());
        return action;
    }

    /** The channels marked hot, most popular first. */
    private JsonArray hot() {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonElement e : channels()) {
            if (e.getAsJsonObject().has("hot")) {
                hot.add(e.getAsJsonObject());
            }
        }
        hot.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
        JsonArray beans = new JsonArray();
        for (JsonObject channel : hot) {
            JsonObject model = model(channel);
            JsonObject bean = new JsonObject();
            bean.add("columnId", model.get("columnId"));
            bean.add("classificationName", model.get("classificationName"));
            bean.add("fileCode", model.get("columnFileCode"));
            bean.add("televisionCode", model.get("code"));
            bean.add("televisionName", model.get("name"));
            bean.add("realTimeUrl", model.get("icon"));
            beans.add(bean);
        }
        return beans;
    }

    // The live player: a line's address, and the programme guide.

    /**
     * A line played by a P2P engine ("engine": its package) is "custom://" and "url,package"
     * encrypted with JarAes's key; any other line is its url.
     */
    private static String lineUrl(JsonObject line) {
        if (!line.has("engine")) {
            return line.get("url").getAsString();
        }
        return "custom://" + AESUtils.encrypt(line.get("url").getAsString() + "," + line.get("engine").getAsString(),
                com.belvinor.utils.jarAes.JarAes.KEY);
    }

    /** The channel's daily programmes on each day from a week ago to 4 days on, by yyyyMMdd. */
    private JsonObject programmes(String code) {
        JsonObject days = new JsonObject();
        JsonArray daily = programmes.getAsJsonArray(String.valueOf(code));
        for (int i = -7; daily != null && i <= 4; i++) {
            days.add(LocalDate.now().plusDays(i).toString().replace("-", ""), daily);
        }
        JsonObject guide = new JsonObject();
        guide.add("programs", days);
        return guide;
    }

    // The programme guide's catch-up lines, live search, and game live.

    /** The key the programme guide decrypts a channel's catch-up lines with. */
    private static final String GUIDE_KEY = "YOUR_AES_KEY";
    private final JsonObject games = read("games.json").getAsJsonObject();

    /** The channel's lines as LiveSourceBeans, encrypted with the guide's key; "" for no such channel. */
    private JsonElement backLines(String code) {
        for (JsonElement e : channels()) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("code").getAsString().equals(code)) {
                JsonArray lines = channel.getAsJsonArray("lines");
                JsonArray beans = new JsonArray();
                for (int i = 0; i < lines.size(); i++) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("id", channel.get("televisionId").getAsInt() * 100 + i);
                    bean.add("televisionId", channel.get("televisionId"));
                    bean.add("url", lines.get(i).getAsJsonObject().get("url"));
                    beans.add(bean);
                }
                return gson.toJsonTree(AESUtils.encrypt(gson.toJson(beans), GUIDE_KEY));
            }
        }
        return gson.toJsonTree("");
    }

    /** Keys: keyword, page (from 1), pageSize. The channels whose name holds the keyword, any case. */
    private JsonArray liveSearch(Map<String, String> p) {
        String keyword = p.get("keyword").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : channels()) {
            if (e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(keyword)) {
                found.add(e.getAsJsonObject());
            }
        }
        int size = number(p, "pageSize");
        JsonArray page = new JsonArray();
        for (int i = (number(p, "page") - 1) * size; i < Math.min(found.size(), number(p, "page") * size); i++) {
            JsonObject model = model(found.get(i));
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"name", "code", "classificationName", "columnId"}) {
                bean.add(key, model.get(key));
            }
            bean.add("fileCode", model.get("columnFileCode"));
            page.add(bean);
        }
        return page;
    }

    /** The hot channels, most popular first, then the hot keywords (a name alone). */
    private JsonArray hotSearch() {
        JsonArray list = new JsonArray();
        for (JsonElement e : hot()) {
            JsonObject bean = e.getAsJsonObject();
            bean.add("name", bean.remove("televisionName"));
            list.add(bean);
        }
        for (JsonElement keyword : app.getAsJsonArray("hotKeywords")) {
            JsonObject bean = new JsonObject();
            bean.add("name", keyword);
            list.add(bean);
        }
        return list;
    }

    /** Each channel's blocked spans of today, in ms. */
    private JsonArray blacklist() {
        JsonArray spans = new JsonArray();
        for (JsonElement e : channels()) {
            JsonObject channel = e.getAsJsonObject();
            if (!channel.has("blackouts")) {
                continue;
            }
            for (JsonElement b : channel.getAsJsonArray("blackouts")) {
                JsonObject span = new JsonObject();
                span.add("televisionId", channel.get("televisionId"));
                span.addProperty("startTime", todayAt(b.getAsJsonObject().get("start").getAsString()));
                span.addProperty("endTime", todayAt(b.getAsJsonObject().get("end").getAsString()));
                spans.add(span);
            }
        }
        return spans;
    }

    private static long todayAt(String time) {
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The programme now on air on each channel that has a guide. */
    private JsonArray preview() {
        String now = LocalTime.now().toString().substring(0, 5);
        JsonArray previews = new JsonArray();
        for (Map.Entry<String, JsonElement> guide : programmes.entrySet()) {
            for (JsonElement e : guide.getValue().getAsJsonArray()) {
                JsonObject programme = e.getAsJsonObject();
                if (programme.get("startTime").getAsString().compareTo(now) <= 0
                        && now.compareTo(programme.get("endTime").getAsString()) < 0) {
                    JsonObject preview = programme.deepCopy();
                    preview.addProperty("televisionCode", guide.getKey());
                    previews.add(preview);
                }
            }
        }
        return previews;
    }

    // Film library: the film detail, computed from data/films.json, and the watch report.
    private static final String FILM_HOST = "https://vod.player-app.example/film/";
    private final JsonObject films = read("films.json").getAsJsonObject();

    /**
     * The film with its episodes so far ("更新至n集" while some are to come), its theme names, and
     * up to 6 other films of the theme asked for; an unknown film is refused (status 0).
     */
    private JsonObject film(int id, int themeId) {
        JsonObject film = null;
        JsonArray recommend = new JsonArray();
        for (JsonElement e : films.getAsJsonArray("films")) {
            JsonObject other = e.getAsJsonObject();
            if (other.get("id").getAsInt() == id) {
                film = other.deepCopy();
            } else if (recommend.size() < 6 && other.getAsJsonArray("themeIds").contains(new JsonPrimitive(themeId))) {
                recommend.add(card(other));
            }
        }
        if (film == null) {
            throw new Refusal(0, "影片不存在");
        }
        int count = film.remove("episodeCount").getAsInt();
        int total = film.remove("totalNum").getAsInt();
        JsonArray episodes = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("name", "第" + i + "集");
            episode.addProperty("playLink", FILM_HOST + id + "/" + i + ".mp4");
            episodes.add(episode);
        }
        List<String> themeNames = new ArrayList<>();
        for (JsonElement theme : films.getAsJsonArray("themes")) {
            if (film.getAsJsonArray("themeIds").contains(theme.getAsJsonObject().get("id"))) {
                themeNames.add(theme.getAsJsonObject().get("name").getAsString());
            }
        }
        film.remove("themeIds");
        film.addProperty("themeNames", String.join(" ", themeNames));
        film.addProperty("totalNumStr", count < total ? "更新至" + count + "集" : "全" + total + "集");
        film.addProperty("verticallyImg", FILM_HOST + id + ".jpg");
        film.add("episodes", episodes);
        film.add("recommendFilmLibraryList", recommend);
        return film;
    }

    /** The film as a card of a list: id, name and poster. */
    private static JsonObject card(JsonObject film) {
        JsonObject movie = new JsonObject();
        movie.add("id", film.get("id"));
        movie.add("name", film.get("name"));
        movie.addProperty("verticallyImg", FILM_HOST + film.get("id").getAsInt() + ".jpg");
        return movie;
    }

    /** Stores the activity report; the award of a known activity, else refused (status 0). */
    private JsonElement activity(Map<String, String> p, HttpExchange exchange) throws IOException {
        report(p, exchange);
        JsonElement award = app.getAsJsonObject("activities").get(String.valueOf(p.get("name")));
        if (award == null) {
            throw new Refusal(0, "活动不存在");
        }
        return award;
    }

    /**
     * A POST stores the report (each item of a JSON body's list, or the form); a GET reads the
     * stored reports of that path back.
     */
    private JsonElement report(Map<String, String> p, HttpExchange exchange) throws IOException {
        List<JsonElement> stored = reports.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>());
        if ("GET".equals(exchange.getRequestMethod())) {
            return gson.toJsonTree(stored);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            JsonObject body = JsonParser.parseString(new String(body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
            body.getAsJsonArray("list").forEach(stored::add);
        } else {
            stored.add(gson.toJsonTree(p));
        }
        return JsonNull.INSTANCE;
    }

    /** Sets the device's youth-mode password, which must be 4 digits. */
    private JsonElement youthPassword(Map<String, String> p) {
        String password = String.valueOf(p.get("password"));
        if (!password.matches("\\d{4}")) {
            throw new Refusal(0, "密码须为4位数字");
        }
        youthPasswords.put(String.valueOf(p.get("deviceIdentification")), password);
        return JsonNull.INSTANCE;
    }

    /** Refused unless the password is the one the device set. */
    private JsonElement youthVerify(Map<String, String> p) {
        if (!String.valueOf(p.get("password")).equals(youthPasswords.get(String.valueOf(p.get("deviceIdentification"))))) {
            throw new Refusal(0, "密码错误");
        }
        return JsonNull.INSTANCE;
    }

    // The home screen: the live page's columns, the recommendations' banners and the film library.

    /**
     * The recommendation page (when there are banners), then each channel column; a column with
     * groups is classified (classificationStatus 1), one with copyrightContent is not shown here.
     */
    private JsonArray columns() {
        JsonArray columns = new JsonArray();
        if (data.has("banners")) {
            JsonObject recommend = new JsonObject();
            recommend.addProperty("name", "推荐");
            recommend.addProperty("fileCode", "recommend");
            columns.add(recommend);
        }
        for (JsonElement e : data.getAsJsonArray("columns")) {
            JsonObject column = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.add("id", column.get("id"));
            bean.add("name", column.get("name"));
            bean.add("fileCode", column.get("fileCode"));
            bean.addProperty("classificationStatus", groups(Map.of("columnId", column.get("id").getAsString())).size() > 0 ? 1 : 0);
            bean.addProperty("copyrightStatus", column.has("copyrightContent") ? 1 : 0);
            bean.add("copyrightContent", column.get("copyrightContent"));
            columns.add(bean);
        }
        return columns;
    }

    /**
     * Each banner with its picture; one naming a channel (televisionId) or a group (classificationId)
     * opens the live page (tabId 4) with where to find it in the channel data.
     */
    private JsonArray banners() {
        JsonArray banners = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("image", "https://img.player-app.example/banner/" + banners.size() + ".png");
            JsonObject group = banner.has("classificationId") ? byId("groups", "id", banner.get("classificationId").getAsInt()) : null;
            if (banner.has("televisionId")) {
                JsonObject model = model(byId("channels", "televisionId", banner.get("televisionId").getAsInt()));
                banner.add("columnId", model.get("columnId"));
                banner.add("fileCode", model.get("columnFileCode"));
                banner.add("televisionCode", model.get("code"));
                banner.add("classificationName", model.get("classificationName"));
                banner.addProperty("tabId", 4);
            } else if (group != null) {
                banner.add("columnId", group.get("columnId"));
                banner.add("fileCode", byId("columns", "id", group.get("columnId").getAsInt()).get("fileCode"));
                banner.add("classificationName", group.get("name"));
                banner.addProperty("tabId", 4);
            }
            banners.add(banner);
        }
        return banners;
    }

    /** Every film, with its poster and the first of its themes. */
    private JsonArray filmList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : films.getAsJsonArray("films")) {
            JsonObject film = e.getAsJsonObject();
            JsonObject movie = card(film);
            movie.add("themeId", film.getAsJsonArray("themeIds").get(0));
            list.add(movie);
        }
        return list;
    }
}
