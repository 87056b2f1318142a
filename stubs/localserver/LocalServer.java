/*
 * Local server: stands in for the app's backend (mtop gateway, image and file hosts, uploads,
 * redirects) on 127.0.0.1, for the start command and the tests.
 *
 * - mtop: POST /gw/{api}/{version}/ with form field "data" (JSON) and headers x-sid, x-uid, ...;
 *   answers {"api","v","ret":["CODE::message"],"data":{...}} and header x-server-time.
 * - plain URLs, as a proxy (absolute URI) or as GET /files/{host}/{path}: redirects from the
 *   store's "redirects" object (302), files uploaded since the start, then the class-path files
 *   under localserver/files/{host}/{path}; Range requests get 206. POST/PUT stores the body.
 *   A group may answer all plain URLs of a host from the request instead (s.page). Pages for
 *   the signed-in member read the session from the web view's cookies (s.member(sid)).
 *
 * Adding an API group (one per area):
 * 1. write localserver/XxxApis.java implementing LocalServer.Group (no state of its own: all of
 *    it lives in the store); its register(s) calls s.api(name, version, needsSession,
 *    call -> data) for each API (name and version as in the app's request class). A handler reads call.data (the request's JSON), call.member (the
 *    session's account, or null) and the store (s.list, s.find), may change the store, and returns
 *    the response data; a business failure throws new LocalServer.Fail("FAIL_BIZ_...", "message").
 * 2. add "new XxxApis()" to GROUPS below.
 * 3. put its data in stubs/localserver/data/xxx.json (an object of named collections, names
 *    unique across files) and add "xxx" to DATA; files it serves go under
 *    stubs/localserver/files/{host}/{path}. A string "today 09:30" or "today-1 15:00" in a data
 *    file becomes that local time, "yyyy-MM-dd HH:mm:ss", at load.
 * Channels: s.channel(serviceId, frame -> answer) answers the bytes an ACCS request carries
 * (POST /accs/{serviceId}); s.call(...) runs an API as the mtop gateway would.
 * Plain URLs answered by code: s.url(hostPath, handler) (a form post, an upload service); an
 * API whose answers carry an etag for the clients' cache: s.etag(name, version).
 * Sessions: s.openSession(memberId) gives a new sid (for the login APIs), s.closeSession(sid)
 * ends it; the accounts are in data/accounts.json.
 * Each instance loads the data files afresh, so every test starts from the same store.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    /** API groups, one class per area. */
    static final Group[] GROUPS = {
        new HomeApis(),
        new LoginApis(),
        new DeliverApis(),
        new HyperloopApis(),
        new ShareApis(),
        new WebApis(),
        new UpdateApis(),
        new VideoApis(),
    };
    /** Data files, localserver/data/{name}.json. */
    static final String[] DATA = {
        "accounts",
        "orders",
        "home",
        "redirects",
        "deliver",
        "hyperloop",
        "share",
        "web",
        "update",
        "video",
    };

    public interface Group {
        void register(LocalServer s);
    }

    public interface Handler {
        JsonElement call(Call c);
    }

    /** Answers the bytes of an ACCS request for one service id. */
    public interface Channel {
        byte[] answer(byte[] request);
    }

    /** Makes the body of a plain URL of one host from the request; null for 404. */
    public interface Page {
        byte[] get(URI url);
    }

    /** One mtop call: the request's business parameters and the session's account. */
    public static final class Call {
        public final LocalServer server;
        public final String api, version, sid;
        public final JsonObject data, member;
        public final Headers headers;

        Call(LocalServer server, String api, String version, String sid, JsonObject data,
                JsonObject member, Headers headers) {
            this.server = server;
            this.api = api;
            this.version = version;
            this.sid = sid;
            this.data = data;
            this.member = member;
            this.headers = headers;
        }

        public String param(String key) {
            return str(data, key);
        }
    }

    /** A plain URL answered by code (a form post, an upload service): the reply, or null for 404. */
    public interface UrlHandler {
        Reply call(String method, String query, byte[] body, Headers headers);
    }

    public static final class Reply {
        final String type;
        final byte[] body;

        public Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A business failure: the API's ret code and message. */
    public static class Fail extends RuntimeException {
        public Fail(String code, String message) {
            super(code + "::" + message);
        }
    }

    private static final Pattern TIME = Pattern.compile("today([+-]\\d+)? (\\d\\d:\\d\\d)");

    private final Map<String, Handler> apis = new HashMap<String, Handler>();
    private final Set<String> needSession = new HashSet<String>();
    private final Map<String, Channel> channels = new HashMap<String, Channel>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private final Map<String, String> pageTypes = new HashMap<String, String>();
    private final Map<String, UrlHandler> urls = new HashMap<String, UrlHandler>();
    private final Set<String> etags = new HashSet<String>();
    /** The store: named collections from the data files, changed by the APIs. */
    public final JsonObject store = new JsonObject();
    private HttpServer http;
    private ExecutorService executor;

    public LocalServer() {
        for (String name : DATA) {
            InputStream in = LocalServer.class.getResourceAsStream("data/" + name + ".json");
            if (in == null) {
                throw new IllegalStateException("no data file " + name);
            }
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (store.has(e.getKey())) {
                    throw new IllegalStateException(name + ": " + e.getKey() + " is loaded already");
                }
                store.add(e.getKey(), times(e.getValue()));
            }
        }
        for (Group g : GROUPS) {
            g.register(this);
        }
    }

    public void api(String name, String version, boolean needsSession, Handler handler) {
        apis.put(name + "/" + version, handler);
        if (needsSession) {
            needSession.add(name + "/" + version);
        }
    }

    public void channel(String serviceId, Channel channel) {
        channels.put(serviceId, channel);
    }

    /** The host's plain URLs are answered by page, with that content type. */
    public void page(String host, String type, Page page) {
        pages.put(host, page);
        pageTypes.put(host, type);
    }

    /** Answers of this API carry an etag header (mtop-ali-etag), which clients may cache by. */
    public void etag(String name, String version) {
        etags.add(name + "/" + version);
    }

    /** Plain URLs host/path (any query) answered by the handler instead of the file store. */
    public void url(String hostPath, UrlHandler handler) {
        urls.put(hostPath, handler);
    }

    /** Binds 127.0.0.1 on localserver.port (0 or unset: a free port) and points the clients here. */
    public synchronized LocalServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                Integer.getInteger("localserver.port", 0)), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        String port = String.valueOf(http.getAddress().getPort());
        System.setProperty("mtop.gateway", "http://127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            System.clearProperty("mtop.gateway");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---- store

    /** The named collection, created empty when absent. */
    public JsonArray list(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The first object of a collection whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The body last uploaded (POST/PUT) to the plain URL {host}/{path}, or null. */
    public byte[] uploaded(String key) {
        return uploads.get(key);
    }

    public JsonObject account(String memberId) {
        return find("accounts", "memberId", memberId);
    }

    /** Starts a session for the member; the answer is its sid. */
    public String openSession(String memberId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, memberId);
        return sid;
    }

    public void closeSession(String sid) {
        sessions.remove(sid);
    }

    /** Whether the member has a session open. */
    public boolean online(String memberId) {
        return sessions.containsValue(memberId);
    }

    /** Serves the bytes at http://{key} from now on, as an upload does. */
    public void putFile(String key, byte[] bytes) {
        uploads.put(key, bytes);
    }

    public boolean hasSession(String sid) {
        return sid != null && sessions.containsKey(sid);
    }

    /** The account of the session sid, or null. */
    public JsonObject member(String sid) {
        return hasSession(sid) ? account(sessions.get(sid)) : null;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean bool(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key));
    }

    /** The local date offset by days, "yyyy-MM-dd", as data file times begin. */
    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static JsonElement times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(times(f.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, times(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TIME.matcher(e.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                return new JsonPrimitive(day(days) + " " + m.group(2) + ":00");
            }
        }
        return e;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String path = u.getPath() == null ? "" : u.getPath();
            String query = u.getRawQuery() == null ? "" : "?" + u.getRawQuery();
            if (u.getHost() != null && pages.containsKey(u.getHost())) {
                byte[] body;
                synchronized (store) {
                    body = pages.get(u.getHost()).get(u);
                }
                send(ex, body == null ? 404 : 200, pageTypes.get(u.getHost()), body == null ? new byte[0] : body);
            } else if (u.getHost() != null) {
                file(ex, u.getHost() + path, "http://" + u.getHost() + path + query);
            } else if (path.startsWith("/gw/")) {
                mtop(ex, path.split("/"));
            } else if (path.startsWith("/accs/") && channels.containsKey(path.substring(6))) {
                send(ex, 200, "application/octet-stream", channels.get(path.substring(6)).answer(read(ex.getRequestBody())));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7), "http://" + path.substring(7) + query);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void mtop(HttpExchange ex, String[] path) throws IOException {
        String name = path.length > 2 ? path[2] : "", version = path.length > 3 ? path[3] : "";
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
        String data = form.get("data");
        JsonObject params = data == null || data.isEmpty() ? new JsonObject()
                : JsonParser.parseString(data).getAsJsonObject();
        JsonObject body = call(name, version, ex.getRequestHeaders().getFirst("x-sid"), params, ex.getRequestHeaders());
        if (etags.contains(name + "/" + version) && body.getAsJsonArray("ret").get(0).getAsString().startsWith("SUCCESS")) {
            ex.getResponseHeaders().set("mtop-ali-etag", Integer.toHexString(body.get("data").toString().hashCode()));
        }
        send(ex, 200, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The API's answer as the gateway sends it: {"api","v","ret":["CODE::message"],"data"}. */
    public JsonObject call(String name, String version, String sid, JsonObject params, Headers headers) {
        JsonObject member = member(sid);
        Handler api = apis.get(name + "/" + version);
        String ret = "SUCCESS::调用成功";
        JsonElement out = new JsonObject();
        if (api == null) {
            ret = "FAIL_SYS_API_NOT_FOUNDED::API不存在";
        } else if (member == null && needSession.contains(name + "/" + version)) {
            ret = "ERR_SID_INVALID::SESSION_EXPIRED";
        } else {
            try {
                synchronized (store) {
                    out = api.call(new Call(this, name, version, sid, params, member, headers));
                }
            } catch (Fail f) {
                ret = f.getMessage();
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("api", name);
        body.addProperty("v", version);
        JsonArray r = new JsonArray();
        r.add(ret);
        body.add("ret", r);
        body.add("data", out == null ? new JsonObject() : out);
        return body;
    }

    private void file(HttpExchange ex, String key, String url) throws IOException {
        JsonObject redirects = store.getAsJsonObject("redirects");
        String to = str(redirects, url);
        if (to == null && url.indexOf('?') > 0) {
            to = str(redirects, url.substring(0, url.indexOf('?')));
        }
        String method = ex.getRequestMethod();
        UrlHandler handler = urls.get(key);
        if (handler != null && to == null) {
            Reply reply = handler.call(method, ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()),
                    ex.getRequestHeaders());
            send(ex, reply == null ? 404 : 200, reply == null ? "text/plain" : reply.type,
                    reply == null ? new byte[0] : reply.body);
            return;
        }
        if (to != null) {
            ex.getResponseHeaders().set("Location", to);
            send(ex, 302, null, new byte[0]);
            return;
        }
        if (method.equals("POST") || method.equals("PUT")) {
            uploads.put(key, read(ex.getRequestBody()));
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + key);
            send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] b = uploads.get(key);
        if (b == null && !key.endsWith("/") && key.indexOf('/') > 0 && !key.contains("..")) {
            InputStream in = LocalServer.class.getResourceAsStream("files/" + key);
            b = in == null ? null : read(in);
        }
        if (b == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        type = type == null ? "application/octet-stream" : type;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single byte range is served. A list of ranges such as "bytes=0-1,4-5" does not
        // match, so the whole body goes out with 200, which HTTP allows a server to do instead of
        // a multipart reply.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            send(ex, 200, type, b);
            return;
        }
        int n = b.length, from, last;
        if (m.group(1).isEmpty()) {
            from = Math.max(0, n - Integer.parseInt(m.group(2)));
            last = n - 1;
        } else {
            from = Integer.parseInt(m.group(1));
            last = m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Integer.parseInt(m.group(2)));
        }
        if (from >= n || from > last) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
            send(ex, 416, null, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + last + "/" + n);
        byte[] part = new byte[last - from + 1];
        System.arraycopy(b, from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("x-server-time", String.valueOf(System.currentTimeMillis()));
        if (type != null) {
            h.set("Content-Type", type);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            h.set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<String, String>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
