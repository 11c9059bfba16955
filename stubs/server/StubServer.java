// Stand-in for the product's content server, which can't be had here. It does the real work on
// the JSON files of its data folder (lists, lookups by id, keyword search with paging, counts),
// holds comments and subscriptions in memory and stores uploads in a temp folder.
// Run: java stubs/server/StubServer.java <port> <data dir>; tests start it in-process and point the
// app at it with http.proxyHost/http.proxyPort, so it routes by path whatever the host.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    /** One request: its path, query and form parameters, and the raw body. */
    public static class Req {
        public final HttpExchange ex;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            this.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public long getLong(String name, long def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Long.parseLong(v);
        }
    }

    /** Answers a request with a value written as JSON; null means 404. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    private final HttpServer http;
    private final File dataDir;
    private final File uploadDir;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
        commonRoutes();
        followReadRoutes();
        dianduRoutes();
        listenRoutes();
        listenMoreRoutes();
        videoRoutes();
        homeRoutes();
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on port " + server.port());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path answered with a whole data file, read anew each time. */
    private void routeData(String path, final String file) {
        route(path, new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return data(file);
            }
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            if (req.path.startsWith("/media/")) {
                sendFile(ex, new File(dataDir, req.path.substring(1)));
                return;
            }
            if (req.path.startsWith("/files/")) {
                sendFile(ex, new File(uploadDir, req.path.substring("/files/".length())));
                return;
            }
            Route route = routes.get(req.path);
            Object answer = route == null ? null : route.answer(req);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof File) {
                sendFile(ex, (File) answer);
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- data helpers ----

    /** The parsed JSON file of the data folder, such as "listen_menus.json". */
    @SuppressWarnings("unchecked")
    public <T> T data(String name) throws IOException {
        return (T) Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** The object of a list whose "id" equals id, or null. */
    public static Map<String, Object> byId(List<Map<String, Object>> items, long id) {
        for (Map<String, Object> item : items) {
            Object v = item.get("id");
            if (v instanceof Number && ((Number) v).longValue() == id) {
                return item;
            }
        }
        return null;
    }

    /** The objects of a list whose field equals value (numbers compared as longs). */
    public static List<Map<String, Object>> where(List<Map<String, Object>> items, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Object v = item.get(field);
            String s = v instanceof Number ? String.valueOf(((Number) v).longValue()) : String.valueOf(v);
            if (s.equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    /** Page number page (from 1) of size items. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())));
    }

    public File uploadDir() {
        return uploadDir;
    }

    // ---- routes, one method per part of the app ----

    private void commonRoutes() {
        // Upload (multipart form): each file part is stored and answered as file0, file1... with
        // the URL that serves it back under /files/.
        route("/filesystem/file.s", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                String type = req.ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.contains("boundary=")) {
                    return null;
                }
                // All text after "boundary=" is taken as the boundary, with its quotes dropped. A
                // parameter written after it in the header would therefore become part of the
                // delimiter, whereas multipart parsing by the standard ends the boundary at the
                // next parameter.
                byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                        .getBytes(StandardCharsets.ISO_8859_1);
                byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("code", "200");
                int n = 0;
                int at = indexOf(req.body, delim, 0);
                while (at >= 0) {
                    int next = indexOf(req.body, delim, at + delim.length);
                    int head = indexOf(req.body, headEnd, at);
                    if (next < 0 || head < 0 || head > next) {
                        break;
                    }
                    String headers = new String(req.body, at, head - at, StandardCharsets.UTF_8);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (m.find()) {
                        String name = System.nanoTime() + "_" + new File(m.group(1)).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                        // The part ends with the CRLF before the next delimiter.
                        Files.write(new File(uploadDir, name).toPath(), java.util.Arrays.copyOfRange(req.body, head + 4, next - 2));
                        out.put("file" + n++, "http://upload.example/files/" + name);
                    }
                    at = next;
                }
                return out;
            }

            private int indexOf(byte[] data, byte[] part, int from) {
                for (int i = from; i <= data.length - part.length; i++) {
                    int j = 0;
                    while (j < part.length && data[i + j] == part[j]) {
                        j++;
                    }
                    if (j == part.length) {
                        return i;
                    }
                }
                return -1;
            }
        });
    }

    private void followReadRoutes() {
        // comments are held in memory, newest first
        final List<Map<String, Object>> comments = new ArrayList<>();
        route("/comment/add", new Route() {
            @Override
            public Object answer(Req req) {
                Map<String, Object> c = new LinkedHashMap<>(req.params);
                for (String field : new String[]{"contentType", "speakTime"}) {
                    c.put(field, req.getLong(field, 0));
                }
                c.put("createTime", req.getLong("createTime", System.currentTimeMillis()));
                synchronized (comments) {
                    c.put("id", (long) comments.size() + 1);
                    comments.add(0, c);
                }
                return c;
            }
        });
        route("/comment/list", new Route() {
            @Override
            public Object answer(Req req) {
                synchronized (comments) {
                    List<Map<String, Object>> items = where(where(comments, "targetId", req.get("targetId", "")), "source", req.get("type", ""));
                    return page(items, (int) req.getLong("page", 1), 20);
                }
            }
        });
        route("/comment/summary", new Route() {
            @Override
            public Object answer(Req req) {
                synchronized (comments) {
                    return where(where(comments, "targetId", req.get("targetId", "")), "source", req.get("type", "")).size();
                }
            }
        });
        // a follow-read report is acknowledged with what it said: nothing in the app reads reports back
        route("/translate/update", new Route() {
            @Override
            public Object answer(Req req) {
                return req.params;
            }
        });
    }

    private void dianduRoutes() {
        // click-read categories, each with its books (pages left out, as in the category list)
        route("/xiaoxue/diandu/categories", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> books = data("diandu_books.json");
                List<Map<String, Object>> out = data("diandu_categories.json");
                for (Map<String, Object> c : out) {
                    c.put("datas", withoutPages(where(books, "category", String.valueOf(c.get("type")))));
                }
                return out;
            }
        });
        // every book of a category, each group of one typeLabel headed by a row without typeLabel
        route("/xiaoxue/diandu/category", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> books = data("diandu_books.json");
                List<Map<String, Object>> out = new ArrayList<>();
                Object label = null;
                for (Map<String, Object> b : withoutPages(where(books, "category", req.get("code", "")))) {
                    if (!String.valueOf(b.get("typeLabel")).equals(String.valueOf(label))) {
                        label = b.get("typeLabel");
                        Map<String, Object> head = new LinkedHashMap<>();
                        head.put("title", label);
                        out.add(head);
                    }
                    out.add(b);
                }
                return out;
            }
        });
        route("/xiaoxue/diandu/book", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> books = data("diandu_books.json");
                return byId(books, req.getLong("id", -1));
            }
        });
        route("/xiaoxue/jiaocai/categories", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> items = data("diandu_jiaocai_items.json");
                List<Map<String, Object>> out = data("diandu_jiaocai_categories.json");
                for (Map<String, Object> c : out) {
                    c.put("datas", where(items, "category", String.valueOf(c.get("type"))));
                }
                return out;
            }
        });
        route("/xiaoxue/jiaocai/category", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return where(StubServer.this.<List<Map<String, Object>>>data("diandu_jiaocai_items.json"), "category", req.get("code", ""));
            }
        });
        route("/xiaoxue/jiaocai/acticles", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return where(StubServer.this.<List<Map<String, Object>>>data("diandu_jiaocai_acticles.json"), "code", req.get("code", ""));
            }
        });
    }

    private static List<Map<String, Object>> withoutPages(List<Map<String, Object>> books) {
        for (Map<String, Object> b : books) {
            b.remove("pages");
        }
        return books;
    }

    private void listenRoutes() {
        routeData("/listen/menus", "listen_menus.json");
        // the articles of a menu
        route("/listen/menu", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return where(StubServer.this.<List<Map<String, Object>>>data("listen_acticles.json"), "menuId", req.get("id", ""));
            }
        });
        route("/listen/acticle", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return byId(StubServer.this.<List<Map<String, Object>>>data("listen_acticles.json"), req.getLong("id", -1));
            }
        });
        // articles whose title, menu or type holds the keyword, two a page, page 0 first
        route("/listen/search", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                String keyword = req.get("keyword", "").toLowerCase();
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> a : StubServer.this.<List<Map<String, Object>>>data("listen_acticles.json")) {
                    String text = (a.get("title") + " " + a.get("menuName") + " " + a.get("typeName")).toLowerCase();
                    if (!keyword.isEmpty() && text.contains(keyword)) {
                        found.add(a);
                    }
                }
                return page(found, (int) req.getLong("page", 0) + 1, 2);
            }
        });
        routeData("/listen/hotwords", "listen_hotwords.json");
    }

    private void listenMoreRoutes() {
        // the words of an article, for its word list
        route("/wordbook/words", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> words = data("listenmore_words.json");
                return where(where(words, "targetId", req.get("targetId", "")), "type", req.get("type", ""));
            }
        });
        // the listening questions of an article
        route("/listen/questions", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> questions = data("listenmore_questions.json");
                return where(questions, "acticleId", req.get("id", ""));
            }
        });
        // feedback is kept in memory; the answer counts what is held
        final List<Map<String, String>> feeds = new ArrayList<>();
        route("/feed/add", new Route() {
            @Override
            public Object answer(Req req) {
                synchronized (feeds) {
                    feeds.add(new LinkedHashMap<>(req.params));
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("code", "200");
                    answer.put("count", feeds.size());
                    return answer;
                }
            }
        });
    }

    private void videoRoutes() {
        // the channels each user (openId) follows, in memory
        final Map<String, java.util.Set<Long>> follows = new ConcurrentHashMap<>();
        route("/baike/acticle", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return byId(data("baike_acticles.json"), req.getLong("id", 0));
            }
        });
        // the videos of one source site; a channel's code is the site of its videos
        route("/video/relevant", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                return where(data("baike_acticles.json"), "sourceSite", req.get("site", ""));
            }
        });
        // the channels of a category, with their video count, followers and the user's own follow
        route("/video/subscriptions", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<Map<String, Object>> acticles = data("baike_acticles.json");
                java.util.Set<Long> own = follows.get(req.get("openId", ""));
                List<Map<String, Object>> subs = where(data("video_subscriptions.json"), "category", req.get("category", ""));
                for (Map<String, Object> sub : subs) {
                    long id = ((Number) sub.get("id")).longValue();
                    long followers = ((Number) sub.get("favorCount")).longValue();
                    for (java.util.Set<Long> user : follows.values()) {
                        followers += user.contains(id) ? 1 : 0;
                    }
                    sub.put("favorCount", followers);
                    sub.put("itemCount", where(acticles, "sourceSite", String.valueOf(sub.get("code"))).size());
                    sub.put("own", own != null && own.contains(id) ? 1 : 0);
                }
                return subs;
            }
        });
        route("/video/subscription/add", new Route() {
            @Override
            public Object answer(Req req) {
                String openId = req.get("openId", "");
                follows.putIfAbsent(openId, ConcurrentHashMap.<Long>newKeySet());
                follows.get(openId).add(req.getLong("id", 0));
                return Map.of("code", "200");
            }
        });
        route("/video/subscription/delete", new Route() {
            @Override
            public Object answer(Req req) {
                java.util.Set<Long> own = follows.get(req.get("openId", ""));
                if (own != null) {
                    own.remove(req.getLong("id", 0));
                }
                return Map.of("code", "200");
            }
        });
    }

    private void homeRoutes() {
        // the home page's feed, as the data file orders and groups it
        routeData("/xiaoxue/index", "home_index.json");
        // the latest release; its apk is served from /media/
        routeData("/app/update", "home_update.json");
        // messages of the asked kinds, for everyone (empty toOpenId) or for the user asking
        route("/msg/list", new Route() {
            @Override
            public Object answer(Req req) throws Exception {
                List<String> types = List.of(req.get("types", "").split(","));
                String openId = req.get("openId", "");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : StubServer.this.<List<Map<String, Object>>>data("home_msgs.json")) {
                    Object to = m.get("toOpenId");
                    if (types.contains(m.get("type")) && ("".equals(to) || openId.equals(to))) {
                        out.add(m);
                    }
                }
                return out;
            }
        });
    }

    /** Just enough JSON for the data files and the answers: objects, arrays, strings, numbers. */
    public static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        public static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            // Empty or cut-off text throws StringIndexOutOfBoundsException from charAt, not a
            // parse error naming the place.
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    // This character is stepped over without being read, so any single character
                    // serves as the separator here, where JSON requires a colon.
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    // Any character other than '}' is taken as the comma between members; JSON
                    // accepts only a comma there.
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    // As with objects, any character other than ']' passes as the comma between
                    // elements.
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            // true, false and null are matched as prefixes only, without checking what follows the
            // word.
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.contains(".") || num.contains("e") || num.contains("E")) {
                return Double.parseDouble(num);
            }
            // Integers go through Long.parseLong, so one beyond the long range throws. That method
            // also accepts a leading '+', which JSON does not allow.
            return Long.parseLong(num);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        public static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                // Any other value is written with its toString. A Double NaN or infinity therefore
                // comes out as NaN or Infinity, which have no form in JSON.
                b.append(v);
            }
        }
    }
}
