/*
 * Stand-in for the app's own servers, which cannot be had here: the news API
 * (api.newsportal.example), the section and post API (www.newsportal.example, and www.lorlevex.com, where
 * the short videos' term is read), search
 * (search.example), bookmarks (sc.bookmarks.example), accounts (auth.svcplatform.example,
 * auth.accounts.example, auth.newssite.example), subscriptions and the paywall rules
 * (subs.svcplatform.example), likes and shares (aitest.videohub.example), comment counts
 * (comment.videohub.example), live counts (stat.chatstats.example), event tracking
 * (api/eet/c, api/pw/c), the analytics data plane (dataplane.newsportal.example) and uploads posted to any other host.
 *
 * One OkHttp MockWebServer. The app's client keeps each request's original host in the Host
 * header when the system property news.server.url points it here, so requests are told apart by
 * that header and the path. Every answer is computed from the files in the folder named by the
 * system property stub.server.data (posts, terms, sections, users, rules) and from the requests
 * seen so far (users, sessions, bookmarks, likes, reads, uploads live in memory).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final Pattern SECTION = Pattern.compile("[ag]api/posts/section/([\\w-]+)");
    private static final Pattern TERM_POSTS = Pattern.compile("gapi/posts/term/(\\d+)");
    private static final Pattern POST = Pattern.compile("gapi/posts/(\\d+)");
    private static final Pattern RESET = Pattern.compile("user/resetpassword/(.+)");

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<Long, JsonObject> terms = new LinkedHashMap<>();
    private final Map<Long, JsonObject> postsById = new HashMap<>();
    /** Newest first. */
    private final List<JsonObject> posts = new ArrayList<>();
    private final JsonObject sections;
    private final JsonArray plans;
    private final JsonArray newsletters;
    private final JsonArray editions;
    private final JsonArray liveStreams;
    /** Promo category to its offer: title, paragraph, benefits and the products it switches a subscription to. */
    private final JsonObject promoOffers;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> resetTokens = new HashMap<>();
    private final Map<String, JsonObject> confirmCodes = new HashMap<>();
    private final Map<String, List<JsonObject>> bookmarks = new HashMap<>();
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final Map<Long, List<String>> shares = new HashMap<>();
    private final Map<Long, List<String>> reads = new HashMap<>();
    private final Map<String, Set<String>> liveViewers = new HashMap<>();
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    /** Email to the newsletter list ids it is subscribed to. */
    private final Map<String, Set<String>> mailingLists = new HashMap<>();
    private final Map<String, String> emailTokens = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final List<JsonObject> received = new ArrayList<>();
    private long bookmarkSeq = 0;

    /** Reads the data folder named by the system property stub.server.data. */
    public StubServer() throws IOException {
        this(Paths.get(System.getProperty("stub.server.data", "stubs/server/data")));
    }

    public StubServer(Path dataDir) throws IOException {
        for (JsonElement t : read(dataDir, "terms.json").getAsJsonArray()) {
            terms.put(t.getAsJsonObject().get("termId").getAsLong(), t.getAsJsonObject());
        }
        for (JsonElement p : read(dataDir, "posts.json").getAsJsonArray()) {
            posts.add(p.getAsJsonObject());
            postsById.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject());
        }
        // The site's own pages (about, terms, privacy…) open by id like posts, and are in no list.
        for (JsonElement p : read(dataDir, "pages.json").getAsJsonArray()) postsById.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject());
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("publishedAt").getAsLong()).reversed());
        for (JsonElement u : read(dataDir, "users.json").getAsJsonArray()) users.add(u.getAsJsonObject());
        sections = read(dataDir, "sections.json").getAsJsonObject();
        plans = read(dataDir, "rules.json").getAsJsonArray();
        newsletters = read(dataDir, "newsletters.json").getAsJsonArray();
        editions = read(dataDir, "editions.json").getAsJsonArray();
        liveStreams = read(dataDir, "live.json").getAsJsonArray();
        promoOffers = read(dataDir, "promo.json").getAsJsonObject();
        consentGroups = read(dataDir, "consent.json").getAsJsonObject().getAsJsonArray("purposeGroups");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** Starts on the loopback address and returns the base URL, e.g. http://127.0.0.1:PORT. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Tracking events, uploads and consent logs received so far, each with its host and path. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** Mails the accounts service has sent (password reset tokens, confirmation codes). */
    public synchronized List<JsonObject> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Starts the server, prints its base URL and runs until stopped. Optional arg: port. */
    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer();
        System.out.println(stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    /** One request as this server reads it. */
    private final class Req {
        final String host, method, path, body;
        final HttpUrl url;
        final RecordedRequest raw;

        Req(RecordedRequest r) {
            raw = r;
            String h = r.getHeader("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            method = r.getMethod();
            url = r.getRequestUrl();
            path = url.encodedPath().replaceFirst("^/+", "");
            body = r.getBody().readUtf8();
        }

        String q(String name) {
            return url.queryParameter(name);
        }

        long longQ(String name, long fallback) {
            try {
                return Long.parseLong(q(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        JsonObject json() {
            JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> m = new HashMap<>();
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
            return m;
        }

        /** The signed-in user from the Authorization header or the token query value. */
        JsonObject user() {
            String auth = raw.getHeader("Authorization");
            String token = auth != null ? auth.replaceFirst("^Bearer\\s+", "") : q("token");
            return token == null ? null : sessions.get(token);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        Req r = new Req(request);
        try {
            MockResponse response = route(r);
            return response != null ? response : fail(404, "no such endpoint: " + r.host + "/" + r.path);
        } catch (RuntimeException e) {
            return fail(400, "bad request: " + e);
        }
    }

    private MockResponse route(Req r) {
        switch (r.host) {
            case "www.newsportal.example":
            case "www.lorlevex.com": return golang(r);
            case "api.newsportal.example": return eet(r);
            case "search.example":
            case "search-e1.newsportal.example": return search(r);
            case "sc.bookmarks.example": return bookmarks(r);
            case "auth.svcplatform.example":
            case "auth.accounts.example":
            case "auth.newssite.example": return auth(r);
            case "subs.svcplatform.example": return subs(r);
            case "aitest.videohub.example": return social(r);
            case "comment.videohub.example": return comments(r);
            case "stat.chatstats.example": return live(r);
            case "svc.svcplatform.example": return mailing(r);
            case "subsapi.cloudhost.example": return secureEmailToken(r);
            case "dataplane.newsportal.example": return dataPlane(r);
            case "mobile-data.onetrust.io": return consentLog(r);
            default:
        }
        if (r.path.equals("api/eet/c") || r.path.equals("api/pw/c")) return track(r);
        // The live streams (live.json's stream_url): one video variant with English captions, off
        // by default; the segments are empty.
        if (r.path.endsWith("/index.m3u8")) return hls("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"cc\",NAME=\"English\",LANGUAGE=\"en\",URI=\"cc.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1.42e01e\",SUBTITLES=\"cc\"\nvideo.m3u8\n");
        if (r.path.endsWith(".m3u8")) return hls("#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\n0.ts\n");
        if (r.path.endsWith(".ts")) return new MockResponse();
        if (r.method.equals("POST")) return keep(r);
        return null;
    }

    private MockResponse hls(String playlist) {
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U\n" + playlist);
    }

    private MockResponse ok(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private MockResponse fail(int code, String error) {
        JsonObject o = status("failed");
        o.addProperty("error", error);
        return ok(o).setResponseCode(code);
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject o = status("ok");
        o.add("data", data);
        return o;
    }

    /** The request was understood but refused: HTTP 200 with status "failed", as the apps read it. */
    private MockResponse refuse(String error) {
        return fail(200, error);
    }

    private MockResponse keep(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("host", r.host);
        o.addProperty("method", r.method);
        o.addProperty("path", r.path);
        o.addProperty("query", r.url.encodedQuery());
        o.addProperty("body", r.body);
        o.addProperty("at", System.currentTimeMillis());
        received.add(o);
        return ok(status("ok"));
    }

    // ---------------------------------------------------------------- posts and terms

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static List<Long> ids(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsLong());
        return out;
    }

    /** A term's ancestors, root first. */
    private List<JsonObject> ancestors(JsonObject term) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t = terms.get(num(term, "parent")); t != null && !out.contains(t); t = terms.get(num(t, "parent"))) {
            out.add(0, t);
        }
        return out;
    }

    /** Whether the post is filed under the term or, unless primaryOnly, under one of its children. */
    private boolean inTerm(JsonObject post, long termId, boolean primaryOnly) {
        if (primaryOnly) return num(post, "primaryTerm") == termId;
        List<Long> filed = new ArrayList<>(ids(post, "terms"));
        filed.addAll(ids(post, "authors"));
        for (long id : filed) {
            JsonObject t = terms.get(id);
            if (id == termId || (t != null && ancestors(t).stream().anyMatch(a -> num(a, "termId") == termId))) return true;
        }
        return false;
    }

    private List<JsonObject> select(Predicate<JsonObject> filter) {
        return posts.stream().filter(filter).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, long offset, long count) {
        int from = (int) Math.min(Math.max(offset, 0), all.size());
        return all.subList(from, (int) Math.min(from + Math.max(count, 0), all.size()));
    }

    private String absolute(String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + server.getPort() + url : url;
    }

    private String link(JsonObject post) {
        return "https://www.newsportal.example/article/" + num(post, "id");
    }

    private static List<String> paragraphs(JsonObject post) {
        List<String> out = new ArrayList<>();
        // An entry is a paragraph's text, or an object: an image with its caption, or a link with its text.
        if (post.has("content")) for (JsonElement e : post.getAsJsonArray("content")) out.add(e.isJsonObject() ? str(e.getAsJsonObject(), "text") : e.getAsString());
        return out;
    }

    private int readingMinutes(JsonObject post) {
        int words = String.join(" ", paragraphs(post)).split("\\s+").length;
        return Math.max(1, words / 200);
    }

    // ---------------------------------------------------------------- www.newsportal.example

    private MockResponse golang(Req r) {
        Matcher m;
        if (r.path.equals("aapi/v2/posts/section") || r.path.equals("gapi/posts/section")) {
            JsonArray out = new JsonArray();
            for (String name : r.url.queryParameterValues("name")) {
                JsonObject s = section(name);
                if (s != null) out.add(s);
            }
            return ok(out);
        }
        if ((m = SECTION.matcher(r.path)).matches()) {
            String name = m.group(1);
            JsonObject s = name.matches("eet_app_(\\w+_)?menu(_v2)?") ? menu() : section(name);
            return s == null ? null : ok(s);
        }
        if ((m = TERM_POSTS.matcher(r.path)).matches()) {
            JsonObject term = terms.get(Long.parseLong(m.group(1)));
            if (term == null) return null;
            boolean primaryOnly = "true".equals(r.q("only_primary"));
            JsonObject node = new JsonObject();
            node.addProperty("id", "term-" + num(term, "termId"));
            node.addProperty("title", str(term, "name"));
            node.addProperty("compId", "section/article-list");
            node.add("term", golangTerm(term));
            node.add("posts", golangPosts(select(p -> inTerm(p, num(term, "termId"), primaryOnly)), false));
            return ok(node);
        }
        if ((m = POST.matcher(r.path)).matches()) {
            JsonObject post = postsById.get(Long.parseLong(m.group(1)));
            return post == null ? null : ok(golangPost(post, true));
        }
        if (r.path.equals("gapi/terms/list")) {
            JsonArray out = new JsonArray();
            String taxonomy = r.q("taxonomy") == null ? "authors" : r.q("taxonomy");
            for (String id : r.url.queryParameterValues("id")) {
                JsonObject t = terms.get(Long.parseLong(id));
                if (t == null || !str(t, "taxonomy").equals(taxonomy)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("name", str(t, "name"));
                o.addProperty("slug", str(t, "slug"));
                o.addProperty("termId", num(t, "termId"));
                o.addProperty("description", str(t, "description"));
                o.addProperty("rootSlug", taxonomy);
                o.addProperty("uri", "/" + taxonomy + "/" + str(t, "slug"));
                out.add(o);
            }
            return ok(out);
        }
        return null;
    }

    /** A section from sections.json, each node with a "fill" getting the posts it asks for. */
    private JsonObject section(String name) {
        return section(name, false);
    }

    /** newsApi: the posts go under "items" in the news API's shape, else under "posts" as the section API has them. */
    private JsonObject section(String name, boolean newsApi) {
        if (!sections.has(name)) return null;
        JsonObject s = sections.getAsJsonObject(name).deepCopy();
        fill(s, newsApi);
        return s;
    }

    private void fill(JsonObject node, boolean newsApi) {
        if (node.has("fill")) {
            JsonObject f = node.remove("fill").getAsJsonObject();
            long termId = num(f, "term");
            boolean video = flag(f, "video");
            // "signed": only posts with an author, for the blocks whose cards show the first one.
            boolean signed = flag(f, "signed");
            List<JsonObject> chosen = page(select(p -> (termId == 0 || inTerm(p, termId, false)) && (!video || p.has("video"))
                    && (!signed || ids(p, "authors").stream().anyMatch(terms::containsKey))),
                    num(f, "offset"), f.has("count") ? num(f, "count") : PAGE_SIZE);
            if (newsApi) {
                JsonArray items = new JsonArray();
                for (JsonObject p : chosen) items.add(eetPost(p));
                node.add("items", items);
            } else {
                node.add("posts", golangPosts(chosen, false));
            }
            if (termId != 0 && terms.containsKey(termId) && !newsApi) node.add("term", golangTerm(terms.get(termId)));
        }
        for (String key : Arrays.asList("nodes", "sections")) {
            if (node.has(key)) for (JsonElement child : node.getAsJsonArray(key)) fill(child.getAsJsonObject(), newsApi);
        }
    }

    /** The app menu: one node per top-level category, its children as header links. */
    private JsonObject menu() {
        JsonArray nodes = new JsonArray();
        for (JsonObject t : terms.values()) {
            // A top category that names a menu of its own (the video tab's) is no home tab.
            if (!str(t, "taxonomy").equals("category") || num(t, "parent") != 0 || t.has("menu")) continue;
            JsonObject node = new JsonObject();
            node.addProperty("id", str(t, "slug"));
            node.addProperty("title", str(t, "name"));
            node.addProperty("link", "/" + str(t, "slug"));
            node.addProperty("compId", str(t, "template")); // the tab's template ("top": the editors' front page)
            node.add("term", golangTerm(t));
            JsonArray links = new JsonArray();
            for (JsonObject child : terms.values()) {
                if (num(child, "parent") != num(t, "termId")) continue;
                JsonObject l = new JsonObject();
                l.addProperty("link", "/" + str(child, "slug"));
                l.addProperty("title", str(child, "name"));
                links.add(l);
            }
            JsonObject meta = new JsonObject();
            meta.add("headerMenu", links);
            node.add("meta", meta);
            nodes.add(node);
        }
        // The app menu is a list of sections, each named by its compId ("news_menu": the home tabs).
        JsonObject section = new JsonObject();
        section.addProperty("id", "news_menu");
        section.addProperty("compId", "news_menu");
        section.add("nodes", nodes);
        JsonArray sections = new JsonArray();
        sections.add(section);
        // A top category that names a menu ("video_menu": the video tab's) gives that section its children.
        for (JsonObject t : terms.values()) {
            if (!t.has("menu")) continue;
            JsonArray children = new JsonArray();
            for (JsonObject child : terms.values()) {
                if (num(child, "parent") != num(t, "termId")) continue;
                JsonObject node = new JsonObject();
                node.addProperty("title", str(child, "name"));
                node.addProperty("link", "/" + str(child, "slug"));
                node.add("term", golangTerm(child));
                children.add(node);
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("id", str(t, "menu"));
            menu.addProperty("compId", str(t, "menu"));
            menu.add("nodes", children);
            sections.add(menu);
        }
        JsonObject o = new JsonObject();
        o.add("nodes", sections);
        o.addProperty("cursor", "");
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        return o;
    }

    private JsonObject golangTerm(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(t, "name"));
        o.addProperty("slug", str(t, "slug"));
        o.addProperty("termId", num(t, "termId"));
        o.addProperty("taxonomy", str(t, "taxonomy"));
        o.addProperty("description", str(t, "description"));
        o.addProperty("parent", num(t, "parent"));
        o.addProperty("uri", "/" + str(t, "slug"));
        JsonArray ancestors = new JsonArray();
        for (JsonObject a : ancestors(t)) {
            JsonObject ao = new JsonObject();
            ao.addProperty("name", str(a, "name"));
            ao.addProperty("slug", str(a, "slug"));
            ao.addProperty("termId", num(a, "termId"));
            ancestors.add(ao);
        }
        o.add("ancestors", ancestors);
        if (t.has("avatar")) o.addProperty("avatar", str(t, "avatar"));
        return o;
    }

    private JsonArray golangPosts(List<JsonObject> list, boolean full) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) out.add(golangPost(p, full));
        return out;
    }

    private JsonObject golangPost(JsonObject p, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id"));
        o.addProperty("title", str(p, "title"));
        o.addProperty("excerpt", str(p, "excerpt"));
        o.addProperty("publishedAt", num(p, "publishedAt"));
        o.addProperty("updatedAt", num(p, "updatedAt"));
        o.addProperty("uri", "/article/" + num(p, "id")); // a path: the app puts its own host before it
        o.addProperty("postType", p.has("video") ? "video" : "post");
        o.addProperty("noAds", "");
        o.addProperty("noComments", false);
        o.addProperty("readingTime", readingMinutes(p));
        JsonArray authors = new JsonArray();
        for (long id : ids(p, "authors")) if (terms.containsKey(id)) authors.add(golangTerm(terms.get(id)));
        o.add("authors", authors);
        JsonObject primary = terms.get(num(p, "primaryTerm"));
        if (primary != null) o.add("primaryTerm", golangTerm(primary));
        JsonArray filed = new JsonArray();
        for (long id : ids(p, "terms")) if (terms.containsKey(id)) filed.add(golangTerm(terms.get(id)));
        o.add("terms", filed);
        if (p.has("thumbnail")) {
            JsonObject th = new JsonObject();
            for (String size : Arrays.asList("original", "url", "small", "medium", "large", "square")) {
                th.addProperty(size, absolute(str(p, "thumbnail")));
            }
            o.add("thumbnail", th);
        }
        if (p.has("video")) {
            JsonObject v = new JsonObject();
            v.addProperty("id", String.valueOf(num(p, "id")));
            v.addProperty("url", absolute(str(p, "video")));
            o.add("video", v);
        }
        if (p.has("audio")) {
            JsonObject a = new JsonObject();
            a.addProperty("url", absolute(str(p, "audio")));
            a.addProperty("duration", num(p, "audioDuration"));
            o.add("audio", a);
        }
        if (full) {
            JsonArray content = new JsonArray();
            for (String text : paragraphs(p)) {
                JsonObject c = new JsonObject();
                c.addProperty("type", "p");
                c.addProperty("text", text);
                content.add(c);
            }
            o.add("content", content);
        }
        return o;
    }

    // ---------------------------------------------------------------- api.newsportal.example

    private MockResponse eet(Req r) {
        Matcher m = SECTION.matcher(r.path);
        if (m.matches()) {
            JsonObject s = section(m.group(1));
            return s == null ? null : ok(s);
        }
        switch (r.path.replaceFirst("^epoch/eet/v1/", "")) {
            case "get_term_list": {
                String taxonomy = r.q("tax") == null ? "category" : r.q("tax");
                long parent = r.longQ("parent_id", -1);
                JsonArray out = new JsonArray();
                for (JsonObject t : terms.values()) {
                    if (!str(t, "taxonomy").equals(taxonomy) || (parent >= 0 && num(t, "parent") != parent)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(t, "termId"));
                    o.addProperty("name", str(t, "name"));
                    o.addProperty("taxonomy", taxonomy);
                    o.addProperty("thumbnail", str(t, "avatar"));
                    o.addProperty("icon", "");
                    o.addProperty("parent_id", num(t, "parent"));
                    out.add(o);
                }
                return ok(out);
            }
            case "get_menu_list_v4": {
                JsonArray items = new JsonArray();
                for (JsonObject t : terms.values()) {
                    if (!str(t, "taxonomy").equals("category") || num(t, "parent") != 0) continue;
                    JsonObject i = new JsonObject();
                    i.addProperty("name", str(t, "name"));
                    i.addProperty("id", num(t, "termId"));
                    i.addProperty("url", "https://www.newsportal.example/" + str(t, "slug"));
                    i.addProperty("type", "category");
                    i.addProperty("template", str(t, "template"));
                    i.addProperty("path", str(t, "slug"));
                    i.addProperty("avatar", "");
                    items.add(i);
                }
                JsonObject sec = new JsonObject();
                sec.addProperty("type", "category");
                sec.add("items", items);
                JsonArray secs = new JsonArray();
                secs.add(sec);
                JsonObject o = new JsonObject();
                o.addProperty("updated_date", posts.isEmpty() ? 0 : num(posts.get(0), "updatedAt"));
                o.add("sections", secs);
                return ok(o);
            }
            case "get_term_posts_list": return termPosts(r);
            case "get_top_posts_list_v7": {
                JsonObject top = section("eet_top_posts_list", true);
                return top == null ? null : ok(top);
            }
            case "get_single_post_json": {
                JsonObject post = postsById.get(r.longQ("id", -1));
                return post == null ? fail(404, "no such post") : ok(eetDetails(post));
            }
            case "get_recommended_posts_v2": {
                JsonObject post = postsById.get(r.longQ("id", -1));
                if (post == null) return fail(404, "no such post");
                Set<Long> filed = new HashSet<>(ids(post, "terms"));
                List<JsonObject> related = select(p -> p != post && ids(p, "terms").stream().anyMatch(filed::contains));
                JsonArray list = new JsonArray();
                for (JsonObject p : page(related, (r.longQ("pages", 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
                    JsonObject o = eetPost(p);
                    o.addProperty("desc", str(p, "excerpt"));
                    list.add(o);
                }
                JsonObject sec = new JsonObject();
                sec.addProperty("id", "related");
                sec.addProperty("title", "Related");
                JsonObject style = new JsonObject(); // the rows' layout, which types them as related-post rows
                style.addProperty("layout", "LANDSCAPE_SIDE_TITLE");
                sec.add("sectionStyle", style);
                sec.add("posts", list);
                JsonArray out = new JsonArray();
                out.add(sec);
                return ok(out);
            }
            case "get_editions_list": {
                List<JsonObject> matching = new ArrayList<>();
                for (JsonElement e : editions) {
                    JsonObject ed = e.getAsJsonObject();
                    String period = r.q("period");
                    long cat = r.longQ("edition_cat_id", 0); // 0: every category
                    if ((cat == 0 || num(ed, "editionCatId") == cat)
                            && (period == null || period.isEmpty() || str(ed, "date").startsWith(period))) matching.add(ed);
                }
                matching.sort(Comparator.comparingLong((JsonObject ed) -> num(ed, "publishedAt")).reversed());
                long pageNo = Math.max(1, r.longQ("paged", 1));
                JsonArray list = new JsonArray();
                for (JsonObject ed : page(matching, (pageNo - 1) * PAGE_SIZE, PAGE_SIZE)) list.add(edition(ed));
                JsonObject o = new JsonObject();
                o.addProperty("current_page", pageNo);
                o.addProperty("total_pages", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                o.add("editions", list);
                return ok(o);
            }
            case "get_edition_posts_list": {
                for (JsonElement e : editions) {
                    JsonObject ed = e.getAsJsonObject();
                    if (num(ed, "editionId") != r.longQ("id", -1)) continue;
                    JsonObject o = edition(ed);
                    JsonArray articles = new JsonArray();
                    for (long id : ids(ed, "postIds")) if (postsById.containsKey(id)) articles.add(eetPost(postsById.get(id)));
                    o.add("articles", articles);
                    return ok(o);
                }
                return fail(404, "no such edition");
            }
            case "get_livestream": return liveStreams();
            case "get_notification_term_list": {
                JsonArray out = new JsonArray();
                for (JsonObject t : terms.values()) {
                    if (!t.has("notify")) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(t, "termId"));
                    o.addProperty("name", str(t, "name"));
                    o.addProperty("desc", str(t, "description"));
                    o.addProperty("avatar", str(t, "avatar"));
                    o.addProperty("section", str(t, "slug"));
                    o.addProperty("default", flag(t, "notify"));
                    out.add(o);
                }
                return ok(out);
            }
            default: return null;
        }
    }

    private JsonObject edition(JsonObject ed) {
        JsonObject o = new JsonObject();
        o.addProperty("edition_id", num(ed, "editionId"));
        o.addProperty("edition_cat_id", num(ed, "editionCatId"));
        o.addProperty("edition_date", str(ed, "date"));
        o.addProperty("title", str(ed, "title"));
        o.addProperty("link", "https://www.newsportal.example/edition/" + num(ed, "editionId"));
        List<Long> postIds = ids(ed, "postIds");
        JsonObject cover = postIds.isEmpty() ? null : postsById.get(postIds.get(0));
        String thumb = cover != null && cover.has("thumbnail") ? absolute(str(cover, "thumbnail")) : "";
        o.addProperty("thumbnail", thumb);
        o.addProperty("thumbnail_small", thumb);
        o.addProperty("publish_date", num(ed, "publishedAt"));
        o.addProperty("updated_date", num(ed, "publishedAt"));
        return o;
    }

    /** A term's posts (by id, or by slug and slug_type), PAGE_SIZE a page, paged from 1. */
    private MockResponse termPosts(Req r) {
        JsonObject term = terms.get(r.longQ("id", 0));
        if (term == null && r.q("slug") != null) {
            for (JsonObject t : terms.values()) {
                String type = r.q("slug_type");
                if (str(t, "slug").equals(r.q("slug")) && (type == null || type.isEmpty() || str(t, "taxonomy").equals(type))) term = t;
            }
        }
        if (term == null) return fail(404, "no such term");
        long termId = num(term, "termId");
        List<JsonObject> all = select(p -> inTerm(p, termId, false));
        long pageNo = Math.max(1, r.longQ("paged", 1));
        JsonArray articles = new JsonArray();
        for (JsonObject p : page(all, (pageNo - 1) * PAGE_SIZE, PAGE_SIZE)) articles.add(eetPost(p));
        List<JsonObject> roots = ancestors(term);
        JsonObject o = new JsonObject();
        o.addProperty("term_top_parent", roots.isEmpty() ? termId : num(roots.get(0), "termId"));
        o.addProperty("current_page", pageNo);
        o.addProperty("total_pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        o.addProperty("description", str(term, "description"));
        o.add("articles", articles);
        o.addProperty("no_ads", false);
        return ok(o);
    }

    private JsonArray eetAuthors(JsonObject p) {
        JsonArray out = new JsonArray();
        for (long id : ids(p, "authors")) {
            JsonObject t = terms.get(id);
            if (t == null) continue;
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("name", str(t, "name"));
            a.addProperty("first_name", str(t, "firstName"));
            a.addProperty("last_name", str(t, "lastName"));
            a.addProperty("bio", str(t, "description"));
            a.addProperty("avatar_url", str(t, "avatar"));
            a.addProperty("photo_url", str(t, "avatar"));
            a.addProperty("page_link", "https://www.newsportal.example/author/" + str(t, "slug"));
            out.add(a);
        }
        return out;
    }

    /** A post in the shape of the news API's lists (TermPost, RawPost). */
    private JsonObject eetPost(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id"));
        o.addProperty("link", link(p));
        o.addProperty("title", str(p, "title"));
        o.addProperty("description", str(p, "excerpt"));
        o.addProperty("publish_date", num(p, "publishedAt"));
        o.addProperty("updated_date", num(p, "updatedAt"));
        o.add("author", eetAuthors(p));
        String thumb = p.has("thumbnail") ? absolute(str(p, "thumbnail")) : "";
        o.addProperty("thumbnail", thumb);
        o.addProperty("thumbnail_small", thumb);
        o.addProperty("featured_video_url", p.has("video") ? absolute(str(p, "video")) : "");
        o.addProperty("featured_video_duration", str(p, "videoDuration"));
        o.addProperty("teaser_video_url", p.has("teaser") ? absolute(str(p, "teaser")) : "");
        o.addProperty("featured_audio_url", p.has("audio") ? absolute(str(p, "audio")) : "");
        o.addProperty("premium", flag(p, "premium"));
        o.addProperty("enable_comment", true);
        JsonObject primary = terms.get(num(p, "primaryTerm"));
        o.addProperty("primary_cat_id", String.valueOf(num(p, "primaryTerm")));
        if (primary != null) {
            List<JsonObject> roots = ancestors(primary);
            o.addProperty("top_cat_name", str(roots.isEmpty() ? primary : roots.get(0), "name"));
        }
        return o;
    }

    /** A post with its body, in the shape of RawPostDetailsJsonData. */
    private JsonObject eetDetails(JsonObject p) {
        JsonObject o = eetPost(p);
        JsonArray content = new JsonArray();
        List<String> texts = paragraphs(p);
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            JsonObject entry = p.getAsJsonArray("content").get(i).isJsonObject() ? p.getAsJsonArray("content").get(i).getAsJsonObject() : null;
            if (entry != null && entry.has("image")) {
                content.add(contentBlock("img", "src", absolute(str(entry, "image")), text, null));
                continue;
            }
            // The reader builds each paragraph's element from its children, as for inline markup.
            JsonArray runs = new JsonArray();
            runs.add(entry != null && entry.has("link")
                    ? contentBlock("a", "href", str(entry, "link"), text, contentBlock("text", null, null, text, null))
                    : contentBlock("text", null, null, text, null));
            content.add(contentBlock("p", null, null, text, runs));
        }
        o.add("content", content);
        JsonArray categories = new JsonArray();
        JsonArray tags = new JsonArray();
        for (long id : ids(p, "terms")) {
            JsonObject t = terms.get(id);
            if (t == null) continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("name", str(t, "name"));
            c.addProperty("slug", str(t, "slug"));
            JsonArray parents = new JsonArray();
            for (JsonObject a : ancestors(t)) parents.add(num(a, "termId"));
            c.add("parent", parents);
            c.addProperty("link", "https://www.newsportal.example/" + str(t, "slug"));
            (str(t, "taxonomy").equals("category") ? categories : tags).add(c);
        }
        o.add("categories", categories);
        o.add("terms", tags);
        JsonObject primary = terms.get(num(p, "primaryTerm"));
        o.addProperty("primary_cat_id", num(p, "primaryTerm"));
        o.addProperty("primary_cat_name", primary == null ? "" : str(primary, "name"));
        o.addProperty("share_image", str(o, "thumbnail"));
        o.addProperty("no_ads", false);
        o.addProperty("no_recommendation", false);
        o.addProperty("no_update_date", num(p, "updatedAt") == num(p, "publishedAt"));
        return o;
    }

    /** One block of a post's body (RawContentItem): its type, one attribute, its text and children. */
    private static JsonObject contentBlock(String type, String attribute, String value, String text, JsonElement children) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        if (attribute != null) c.addProperty(attribute, value);
        c.addProperty("text", text);
        if (children instanceof JsonObject) {
            JsonArray one = new JsonArray();
            one.add(children);
            children = one;
        }
        if (children != null) c.add("children", children);
        return c;
    }

    // ---------------------------------------------------------------- search

    /** q is "KEYWORDS tag: TAGS"; a post matches when every keyword is in its text. */
    private MockResponse search(Req r) {
        String q = r.q("q") == null ? "" : r.q("q");
        int tagAt = q.indexOf("tag:");
        String tags = tagAt < 0 ? "" : q.substring(tagAt + 4);
        List<String> words = Arrays.stream((tagAt < 0 ? q : q.substring(0, tagAt)).toLowerCase(Locale.ROOT).split("\\s+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
        boolean videoOnly = Arrays.asList(tags.trim().split("\\s+")).contains("_video_");
        boolean noVideo = tags.contains("-_video_");
        List<JsonObject> hits = select(p -> {
            String text = (str(p, "title") + " " + str(p, "excerpt") + " " + String.join(" ", paragraphs(p))).toLowerCase(Locale.ROOT);
            return !words.isEmpty() && words.stream().allMatch(text::contains)
                    && (!videoOnly || p.has("video")) && (!noVideo || !p.has("video"));
        });
        long start = Math.max(1, r.longQ("start", 1));
        long num = r.longQ("num", PAGE_SIZE);
        JsonArray results = new JsonArray();
        for (JsonObject p : page(hits, start - 1, num)) {
            JsonObject o = new JsonObject();
            o.addProperty("post_id", String.valueOf(num(p, "id")));
            o.addProperty("title", str(p, "title"));
            o.addProperty("org_title", str(p, "title"));
            o.addProperty("snippet", str(p, "excerpt"));
            o.addProperty("url", link(p));
            o.addProperty("post_type", p.has("video") ? "video" : "post");
            o.addProperty("published_at", num(p, "publishedAt"));
            o.addProperty("updated_at", num(p, "updatedAt"));
            JsonArray authors = new JsonArray();
            for (long id : ids(p, "authors")) {
                JsonObject t = terms.get(id);
                if (t == null) continue;
                JsonObject a = new JsonObject();
                a.addProperty("name", str(t, "name"));
                a.addProperty("uri", "/author/" + str(t, "slug"));
                authors.add(a);
            }
            o.add("authors", authors);
            JsonArray filed = new JsonArray();
            for (long id : ids(p, "terms")) {
                JsonObject t = terms.get(id);
                if (t == null) continue;
                JsonObject to = new JsonObject();
                to.addProperty("name", str(t, "name"));
                to.addProperty("term_id", id);
                filed.add(to);
                if (id == num(p, "primaryTerm")) o.add("primary_term", to);
            }
            o.add("terms", filed);
            results.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("candidates", hits.size());
        data.addProperty("PageNum", String.valueOf((start - 1) / Math.max(1, num) + 1));
        data.addProperty("Query", q);
        data.add("results", results);
        data.addProperty("total", String.valueOf(hits.size()));
        data.addProperty("TotalMatches", String.valueOf(hits.size()));
        data.addProperty("TotalResults", String.valueOf(hits.size()));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    // ---------------------------------------------------------------- bookmarks

    private MockResponse bookmarks(Req r) {
        JsonObject user = r.user();
        if (user == null) return fail(401, "invalid token");
        List<JsonObject> list = bookmarks.computeIfAbsent(str(user, "userId"), k -> new ArrayList<>());
        switch (r.path) {
            case "site/article/bookmark/list": {
                List<JsonObject> newest = new ArrayList<>(list);
                newest.sort(Comparator.comparingLong((JsonObject b) -> num(b, "created_at")).reversed()
                        .thenComparing(Comparator.comparingLong((JsonObject b) -> num(b, "id")).reversed()));
                JsonArray data = new JsonArray();
                for (JsonObject b : page(newest, r.longQ("offset", 0), r.longQ("count", PAGE_SIZE))) data.add(b);
                JsonObject o = withData(data);
                o.addProperty("total", list.size());
                return ok(o);
            }
            case "site/article/bookmark/save": {
                JsonObject req = r.json();
                long postId = num(req, "post_id");
                if (postId == 0) return refuse("post_id missing");
                list.removeIf(b -> num(b, "post_id") == postId);
                long now = System.currentTimeMillis() / 1000;
                JsonObject b = new JsonObject();
                b.addProperty("id", ++bookmarkSeq);
                b.addProperty("user_id", Long.parseLong(str(user, "userId")));
                b.addProperty("username", str(user, "email"));
                b.addProperty("site", r.q("site"));
                b.addProperty("post_id", postId);
                for (String key : Arrays.asList("title", "link", "summary", "thumbnail")) b.addProperty(key, str(req, key));
                JsonObject post = postsById.get(postId);
                b.addProperty("publish_date", post == null ? 0 : num(post, "publishedAt"));
                b.addProperty("updated_date", post == null ? 0 : num(post, "updatedAt"));
                b.addProperty("created_at", now);
                b.addProperty("updated_at", now);
                list.add(b);
                return ok(status("ok"));
            }
            case "site/article/bookmark/delete": {
                long postId = r.longQ("postid", 0);
                return list.removeIf(b -> num(b, "post_id") == postId) ? ok(status("ok")) : refuse("no such bookmark");
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private String newSession(JsonObject user) {
        String token = "tok-" + UUID.randomUUID();
        sessions.put(token, user);
        return token;
    }

    private JsonObject loginData(JsonObject user, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("userID", str(user, "userId"));
        d.addProperty("userEmail", str(user, "email"));
        d.addProperty("userFirstName", str(user, "firstName"));
        d.addProperty("userLastName", str(user, "lastName"));
        d.addProperty("userRegistrationDateTimestamp", num(user, "registeredAt"));
        d.addProperty("token", token);
        d.addProperty("newUserId", Long.parseLong(str(user, "userId")));
        d.addProperty("expireat", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
        d.addProperty("userConfirmed", num(user, "confirmed"));
        d.addProperty("sessionid", token);
        return d;
    }

    private JsonObject loggedIn(JsonObject user, boolean isNew) {
        JsonObject o = withData(loginData(user, newSession(user)));
        JsonObject meta = new JsonObject();
        meta.addProperty("isNewUser", isNew);
        o.add("metadata", meta);
        return o;
    }

    private void mail(String to, String subject, String code) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("code", code);
        outbox.add(m);
    }

    private MockResponse auth(Req r) {
        Matcher m = RESET.matcher(r.path);
        if (m.matches()) {
            JsonObject user = resetTokens.get(decode(m.group(1)));
            if (user == null) return refuse("invalid or used reset token");
            // The passwords come in the form body.
            Map<String, String> form = r.form();
            MockResponse refused = setPassword(user, form.get("password"), form.get("confirmpassword"));
            if (refused == null) resetTokens.values().removeIf(u -> u == user);
            return refused != null ? refused : ok(status("ok"));
        }
        switch (r.path) {
            case "user/login": {
                JsonObject req = r.json();
                JsonObject user = userByEmail(str(req, "email"));
                if (user == null) return refuse("no account for this email");
                if (!str(user, "password").equals(str(req, "password"))) return refuse("wrong password");
                return ok(loggedIn(user, false));
            }
            case "user/registration": {
                JsonObject req = r.json();
                String email = str(req, "email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse("invalid email");
                if (str(req, "password").length() < 6) return refuse("password too short");
                if (userByEmail(email) != null) return refuse("email already used");
                JsonObject user = new JsonObject();
                user.addProperty("userId", String.valueOf(users.stream().mapToLong(u -> Long.parseLong(str(u, "userId"))).max().orElse(70000) + 1));
                user.addProperty("email", email);
                user.addProperty("password", str(req, "password"));
                user.addProperty("firstName", str(req, "firstname"));
                user.addProperty("lastName", str(req, "lastname"));
                user.addProperty("registeredAt", System.currentTimeMillis() / 1000);
                user.addProperty("confirmed", 0);
                user.addProperty("signupDevice", "android:com.example.news"); // made in the app (its id, as the account screen checks)
                user.add("subscriptions", new JsonArray());
                user.add("rentals", new JsonArray());
                users.add(user);
                String code = UUID.randomUUID().toString();
                confirmCodes.put(code, user);
                mail(email, "confirm", code);
                return ok(loggedIn(user, true));
            }
            case "user/confirm": {
                JsonObject user = confirmCodes.remove(String.valueOf(r.q("code")));
                if (user == null) return refuse("invalid confirmation code");
                user.addProperty("confirmed", 1);
                return ok(status("ok"));
            }
            case "user/check_email_confirmed": {
                JsonObject user = userByEmail(r.q("email"));
                if (user == null) return refuse("no account for this email");
                JsonObject o = status("ok");
                o.addProperty("confirmed", num(user, "confirmed"));
                return ok(o);
            }
            case "user/resetpassword": {
                JsonObject user = userByEmail(r.q("email"));
                if (user == null) return refuse("no account for this email");
                String token = UUID.randomUUID().toString();
                resetTokens.put(token, user);
                mail(str(user, "email"), "reset", token);
                return ok(status("ok"));
            }
            case "user/login/google": return refuse("Google sign-in is not available on this server");
            case "user/changepassword": {
                // The passwords and the token come in the form body.
                Map<String, String> form = r.form();
                JsonObject user = sessions.get(form.get("token"));
                if (user == null) return fail(401, "invalid token");
                MockResponse refused = setPassword(user, form.get("password"), form.get("confirmpassword"));
                return refused != null ? refused : ok(status("ok"));
            }
            case "user/update": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                JsonObject req = r.json();
                if (str(req, "firstname").trim().isEmpty()) return refuse("first name missing");
                user.addProperty("firstName", str(req, "firstname").trim());
                user.addProperty("lastName", str(req, "lastname").trim());
                return ok(status("ok"));
            }
            case "user/delete": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                if (!str(user, "email").equalsIgnoreCase(String.valueOf(r.q("username")))) return refuse("username does not match");
                users.remove(user);
                sessions.values().removeIf(u -> u == user);
                bookmarks.remove(str(user, "userId"));
                return ok(status("ok"));
            }
            case "user/info": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                JsonObject o = status("ok");
                o.addProperty("signup_device", str(user, "signupDevice"));
                return ok(o);
            }
            default: return null;
        }
    }

    /** Null when the password was set, else the refusal. */
    private MockResponse setPassword(JsonObject user, String password, String confirm) {
        if (password == null || password.length() < 6) return refuse("password too short");
        if (!password.equals(confirm)) return refuse("passwords do not match");
        user.addProperty("password", password);
        return null;
    }

    // ---------------------------------------------------------------- subscriptions and paywall

    private static List<JsonObject> subscriptions(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user != null && user.has("subscriptions")) {
            for (JsonElement s : user.getAsJsonArray("subscriptions")) out.add(s.getAsJsonObject());
        }
        return out;
    }

    private static boolean active(JsonObject sub) {
        return num(sub, "activeUntil") > System.currentTimeMillis();
    }

    /** The access ids the user's active subscriptions grant; empty for a user who bought nothing. */
    private static Set<String> access(JsonObject user) {
        Set<String> out = new HashSet<>();
        for (JsonObject s : subscriptions(user)) {
            if (active(s) && s.has("accessIds")) for (JsonElement a : s.getAsJsonArray("accessIds")) out.add(a.getAsString());
        }
        return out;
    }

    private static JsonObject playItem(JsonObject s, String packageName) {
        boolean expired = !active(s);
        JsonObject o = new JsonObject();
        o.addProperty("packageName", packageName);
        o.addProperty("subscriptionId", str(s, "subscriptionId"));
        o.addProperty("priceCurrencyCode", str(s, "currency"));
        o.addProperty("purchaseTime", num(s, "purchaseTime"));
        o.addProperty("activeUntilMillisec", num(s, "activeUntil"));
        o.addProperty("isCancelled", !flag(s, "willRenew"));
        o.addProperty("willRenew", flag(s, "willRenew") && !expired);
        o.addProperty("isFreeTrials", flag(s, "freeTrial"));
        // This stub always reports false for both grace period and account hold, while a Google
        // Play subscription can be in either state, so those states never reach the app from here.
        o.addProperty("isGracePeriod", false);
        o.addProperty("isAccountHold", false);
        o.addProperty("isExpired", expired);
        o.addProperty("isEntitlementActive", !expired);
        o.addProperty("subscriptionTitle", str(s, "title"));
        o.addProperty("period", str(s, "period"));
        o.addProperty("priceAmountMicros", num(s, "priceMicros"));
        o.addProperty("orderId", str(s, "orderId"));
        o.addProperty("purchaseToken", str(s, "purchaseToken"));
        return o;
    }

    private MockResponse subs(Req r) {
        switch (r.path) {
            case "rules/get": {
                JsonObject plan = null;
                for (JsonElement e : plans) {
                    JsonObject p = e.getAsJsonObject();
                    boolean match = r.q("planid") != null && !r.q("planid").isEmpty()
                            ? str(p, "planId").equals(r.q("planid")) : str(p, "site").equals(String.valueOf(r.q("siteid")));
                    if (match && plan == null) plan = p;
                }
                if (plan == null && (r.q("planid") == null || r.q("planid").isEmpty()) && plans.size() > 0) {
                    plan = plans.get(0).getAsJsonObject();
                }
                if (plan == null) return fail(404, "no such plan");
                JsonObject o = plan.deepCopy();
                o.remove("site");
                return ok(o);
            }
            case "subs/auth": return ok(withData(evaluate(r)));
            case "subs/auth2": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                Set<String> granted = access(user);
                JsonArray data = new JsonArray();
                for (String id : String.valueOf(r.q("accessid")).split(",")) {
                    if (id.trim().isEmpty()) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("accessid", id.trim());
                    a.addProperty("valid", String.valueOf(granted.contains(id.trim())));
                    data.add(a);
                }
                return ok(withData(data));
            }
            case "subscription/status": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                JsonObject d = new JsonObject();
                d.addProperty("subscribed", false);
                d.addProperty("expiration", 0);
                d.addProperty("planId", "");
                d.addProperty("regionId", "");
                d.addProperty("subscriptionType", "");
                for (JsonObject s : subscriptions(user)) {
                    if (!active(s) || num(s, "activeUntil") <= num(d, "expiration")) continue;
                    d.addProperty("subscribed", true);
                    d.addProperty("expiration", num(s, "activeUntil"));
                    d.addProperty("planId", str(s, "planId"));
                    d.addProperty("subscriptionType", str(s, "store"));
                }
                return ok(withData(d));
            }
            case "googleplay/inquiry": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                boolean all = "true".equals(r.q("includeALl"));
                JsonArray list = new JsonArray();
                for (JsonObject s : subscriptions(user)) {
                    if (str(s, "store").equals("googleplay") && (all || active(s))) list.add(playItem(s, r.q("packageName")));
                }
                JsonObject o = status("ok");
                o.addProperty("state", list.size() > 0 ? "subscribed" : "none");
                o.add("subscriptions", list);
                return ok(o);
            }
            case "googleplay/verify": {
                JsonObject req = r.json();
                for (JsonObject u : users) {
                    for (JsonObject s : subscriptions(u)) {
                        if (!str(s, "purchaseToken").equals(str(req, "purchaseToken")) || str(s, "purchaseToken").isEmpty()) continue;
                        JsonObject o = status("ok");
                        o.addProperty("valid", String.valueOf(active(s)));
                        o.add("subscription", playItem(s, str(req, "packageName")));
                        return ok(o);
                    }
                }
                JsonObject o = status("failed");
                o.addProperty("failed_reason", "unknown purchase token");
                o.addProperty("valid", "false");
                return ok(o);
            }
            case "googleplay/promo/offer": {
                // Eligible when the signed-in user's active Google Play subscription with the request's
                // purchase token has products of the category's offer to switch to.
                JsonObject req = r.json();
                JsonObject offer = promoOffers.getAsJsonObject(str(req, "promoOfferCat"));
                JsonObject d = offer == null ? new JsonObject() : offer.deepCopy();
                JsonArray products = new JsonArray();
                for (JsonObject s : subscriptions(r.user())) {
                    if (offer == null || !str(s, "store").equals("googleplay") || !active(s)
                            || !str(s, "purchaseToken").equals(str(req, "purchaseToken"))) continue;
                    for (JsonElement p : offer.getAsJsonArray("subscriptions")) {
                        if (str(p.getAsJsonObject(), "oldSubscriptionId").equals(str(s, "subscriptionId"))) products.add(p);
                    }
                }
                d.addProperty("eligible", products.size() > 0);
                d.add("subscriptions", products);
                return ok(withData(d));
            }
            case "appstore/accessible_for_user": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                JsonArray data = new JsonArray();
                if (user.has("rentals")) {
                    for (JsonElement e : user.getAsJsonArray("rentals")) {
                        JsonObject rent = e.getAsJsonObject();
                        JsonObject o = new JsonObject();
                        o.addProperty("id", num(rent, "itemId"));
                        o.addProperty("item_id", num(rent, "itemId"));
                        o.addProperty("rented_at", num(rent, "rentedAt"));
                        o.addProperty("started_watching_at", num(rent, "startedWatchingAt"));
                        o.addProperty("item_type", "video");
                        o.addProperty("title", str(rent, "title"));
                        o.addProperty("transaction_type", str(rent, "transactionType"));
                        o.addProperty("post_id", str(rent, "postId"));
                        o.addProperty("site_id", r.q("site_id"));
                        o.addProperty("region_id", r.q("region_id"));
                        data.add(o);
                    }
                }
                return ok(withData(data));
            }
            case "appstore/start_watching": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                long itemId = r.longQ("item_id", -1);
                if (user.has("rentals")) {
                    for (JsonElement e : user.getAsJsonArray("rentals")) {
                        JsonObject rent = e.getAsJsonObject();
                        if (num(rent, "itemId") != itemId) continue;
                        if (num(rent, "startedWatchingAt") == 0) rent.addProperty("startedWatchingAt", System.currentTimeMillis() / 1000);
                        return ok(status("ok"));
                    }
                }
                return refuse("item not rented");
            }
            default: return null;
        }
    }

    /** subs/auth: checks the posted user target against the token's user, server side. */
    private JsonObject evaluate(Req r) {
        JsonObject target = r.json();
        JsonObject user = r.q("token") == null ? null : sessions.get(r.q("token"));
        Set<String> granted = access(user);
        boolean pass = booleanCheck(target, "loginstatus", user != null)
                && booleanCheck(target, "emailverified", user != null && num(user, "confirmed") == 1)
                && accessCheck(target, "hasaccessto", granted, false)
                && accessCheck(target, "hasnoaccessto", granted, true);
        JsonObject d = new JsonObject();
        d.addProperty("sessionid", r.q("planid") + ":" + r.q("nid"));
        d.addProperty("token", r.q("token"));
        d.addProperty("value", String.valueOf(pass));
        return d;
    }

    private static boolean booleanCheck(JsonObject target, String key, boolean actual) {
        JsonObject c = target.has(key) && target.get(key).isJsonObject() ? target.getAsJsonObject(key) : null;
        if (c == null || !flag(c, "selected")) return true;
        String want = str(c, "value");
        return !("true".equalsIgnoreCase(want) && !actual) && !("false".equalsIgnoreCase(want) && actual);
    }

    private static boolean accessCheck(JsonObject target, String key, Set<String> granted, boolean negate) {
        JsonObject c = target.has(key) && target.get(key).isJsonObject() ? target.getAsJsonObject(key) : null;
        if (c == null || !flag(c, "selected")) return true;
        List<String> wanted = new ArrayList<>();
        if (c.has("value")) for (JsonElement e : c.getAsJsonArray("value")) wanted.add(e.getAsString());
        boolean has = "all".equalsIgnoreCase(str(c, "checkkind"))
                ? granted.containsAll(wanted) : wanted.stream().anyMatch(granted::contains);
        return negate != has;
    }

    // ---------------------------------------------------------------- likes, comments, live, tracking

    private JsonObject counts(long postId, String site, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("site", site);
        o.addProperty("id", String.valueOf(postId));
        Set<String> liked = likes.getOrDefault(postId, new HashSet<>());
        List<String> shared = shares.getOrDefault(postId, new ArrayList<>());
        List<String> read = reads.getOrDefault(postId, new ArrayList<>());
        o.addProperty("likeCount", liked.size());
        o.addProperty("shareCount", shared.size());
        o.addProperty("readCount", read.size());
        o.addProperty("mylike", liked.contains(user) ? 1 : 0);
        o.addProperty("myshare", shared.contains(user) ? 1 : 0);
        o.addProperty("myread", read.contains(user) ? 1 : 0);
        return o;
    }

    private MockResponse social(Req r) {
        String user = r.q("user");
        String site = r.q("site");
        switch (r.path) {
            case "site/article/like":
            case "site/article/unlike":
            case "site/article/share": {
                long postId = r.longQ("postid", 0);
                if (!postsById.containsKey(postId)) return refuse("no such post");
                if (user == null || user.isEmpty()) return refuse("user missing");
                if (r.path.endsWith("/like")) likes.computeIfAbsent(postId, k -> new HashSet<>()).add(user);
                if (r.path.endsWith("/unlike")) likes.computeIfAbsent(postId, k -> new HashSet<>()).remove(user);
                if (r.path.endsWith("/share")) shares.computeIfAbsent(postId, k -> new ArrayList<>()).add(user);
                return ok(withData(counts(postId, site, user)));
            }
            case "site/article/count": {
                JsonArray data = new JsonArray();
                for (String id : String.valueOf(r.q("postid")).split(",")) {
                    if (id.trim().matches("\\d+")) data.add(counts(Long.parseLong(id.trim()), site, user));
                }
                return ok(withData(data));
            }
            case "app/notification": {
                Set<Long> wanted = new HashSet<>();
                for (Map<String, String> device : devices.values()) {
                    if (user == null || !user.equals(device.get("user")) && !user.equals(device.get("usertoken"))) continue;
                    for (String t : String.valueOf(device.get("terms")).split(",")) if (t.trim().matches("\\d+")) wanted.add(Long.parseLong(t.trim()));
                }
                if (wanted.isEmpty()) {
                    for (JsonObject t : terms.values()) if (flag(t, "notify")) wanted.add(num(t, "termId"));
                }
                JsonArray data = new JsonArray();
                for (JsonObject p : select(p -> wanted.stream().anyMatch(t -> inTerm(p, t, false)))) {
                    JsonObject o = eetPost(p);
                    o.addProperty("primary_cat_id", num(p, "primaryTerm"));
                    JsonObject primary = terms.get(num(p, "primaryTerm"));
                    List<JsonObject> roots = primary == null ? new ArrayList<>() : ancestors(primary);
                    o.addProperty("term_top_parent", roots.isEmpty() ? num(p, "primaryTerm") : num(roots.get(0), "termId"));
                    data.add(o);
                }
                return ok(withData(data));
            }
            case "app/androiddevicetoken": {
                Map<String, String> form = r.form();
                String token = form.get("devicetoken");
                if (token == null || token.isEmpty()) return refuse("devicetoken missing");
                form.put("applicationid", r.q("applicationid"));
                form.put("provider", r.q("provider"));
                devices.put(token, form);
                return ok(status("ok"));
            }
            default: return null;
        }
    }

    private MockResponse mailing(Req r) {
        switch (r.path) {
            case "mailing/newsletters": {
                JsonArray list = new JsonArray();
                for (JsonElement e : newsletters) {
                    JsonObject n = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("displayOrder", num(n, "displayOrder"));
                    o.addProperty("listId", str(n, "listId"));
                    o.addProperty("name", str(n, "name"));
                    for (String key : Arrays.asList("logoUrl", "iconUrl", "logoLargeUrl", "logoSmallUrl", "previewUrl")) {
                        o.addProperty(key, n.has("logo") ? absolute(str(n, "logo")) : "");
                    }
                    o.addProperty("frequency", str(n, "frequency"));
                    o.addProperty("checkFrequency", false);
                    o.addProperty("description", str(n, "description"));
                    o.addProperty("descriptionShort", str(n, "descriptionShort"));
                    o.addProperty("isSubscriberOnly", flag(n, "subscriberOnly"));
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("newsletters", list);
                return ok(withData(data));
            }
            case "mailing/search": {
                Set<String> mine = mailingLists.getOrDefault(String.valueOf(r.q("email")).toLowerCase(Locale.ROOT), new HashSet<>());
                JsonArray lists = new JsonArray();
                for (String id : String.valueOf(r.q("listId")).split(",")) {
                    for (JsonElement e : newsletters) {
                        JsonObject n = e.getAsJsonObject();
                        if (!str(n, "listId").equals(id.trim())) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("cid", id.trim());
                        o.addProperty("frequency", str(n, "frequency").equals("Daily") ? 1 : 7);
                        o.addProperty("name", str(n, "name"));
                        o.addProperty("status", mine.contains(id.trim()) ? 1 : 0);
                        lists.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("lists", lists);
                return ok(withData(data));
            }
            case "mailing/subscribe":
            case "mailing/unsubscribe":
            case "profile/setup": {
                JsonObject user = r.user();
                if (user == null) return fail(401, "invalid token");
                JsonObject req = r.json();
                JsonObject mail = r.path.equals("profile/setup") ? (req.has("mail") ? req.getAsJsonObject("mail") : new JsonObject()) : req;
                String email = (mail.has("email") ? str(mail, "email") : str(user, "email")).toLowerCase(Locale.ROOT);
                Set<String> mine = mailingLists.computeIfAbsent(email, k -> new HashSet<>());
                boolean subscriber = !access(user).isEmpty();
                boolean added = false;
                if (mail.has("listIds")) {
                    for (JsonElement e : mail.getAsJsonArray("listIds")) {
                        JsonObject n = null;
                        for (JsonElement l : newsletters) if (str(l.getAsJsonObject(), "listId").equals(e.getAsString())) n = l.getAsJsonObject();
                        if (n == null || (flag(n, "subscriberOnly") && !subscriber && !r.path.endsWith("unsubscribe"))) continue;
                        added |= r.path.endsWith("unsubscribe") ? mine.remove(e.getAsString()) : mine.add(e.getAsString()) || mine.contains(e.getAsString());
                    }
                }
                if (!r.path.equals("profile/setup")) return added ? ok(status("ok")) : refuse("no such list for this user");
                JsonObject data = new JsonObject();
                data.addProperty("successAddToMailingList", added);
                // Paywall access is granted by a purchase only; this server has no free-access offers.
                data.addProperty("successGrantPaywallAccess", false);
                return ok(withData(data));
            }
            default: return null;
        }
    }

    /** One stable token per account email, kept for the server's run. */
    private MockResponse secureEmailToken(Req r) {
        if (!r.path.equals("get_email_secure_token")) return null;
        String email = r.q("email");
        if (email == null || userByEmail(email) == null) return refuse("no account for this email");
        String token = emailTokens.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> UUID.randomUUID().toString());
        JsonObject o = status("ok");
        o.addProperty("data", token);
        return ok(o);
    }

    private MockResponse comments(Req r) {
        if (!r.path.equals("api/v1/counts")) return null;
        JsonArray out = new JsonArray();
        JsonElement body = r.body.isEmpty() ? new JsonArray() : JsonParser.parseString(r.body);
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.getAsString().matches("\\d+")) continue;
            JsonObject post = postsById.get(Long.parseLong(e.getAsString()));
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(e.getAsString()));
            o.addProperty("url", post == null ? "" : link(post));
            o.addProperty("count", post == null ? 0 : num(post, "comments"));
            out.add(o);
        }
        return ok(out);
    }

    private MockResponse live(Req r) {
        switch (r.path) {
            case "reportview": {
                String id = r.q("systemid");
                if (id == null || id.isEmpty()) return refuse("systemid missing");
                liveViewers.computeIfAbsent(id, k -> new HashSet<>()).add(String.valueOf(r.q("uid")));
                return ok(status("ok"));
            }
            case "v1/api/live/count": {
                String id = String.valueOf(r.q("id"));
                JsonObject d = new JsonObject();
                d.addProperty("liveCount", liveViewers.getOrDefault(id, new HashSet<>()).size());
                d.addProperty("interval", 60);
                d.addProperty("id", id);
                return ok(withData(d));
            }
            default: return null;
        }
    }

    /** get_livestream: the streams of live.json that have started and not ended (an end_time of 0 has none). */
    private MockResponse liveStreams() {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : liveStreams) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (num(s, "start_time") > now || (num(s, "end_time") != 0 && num(s, "end_time") <= now)) continue;
            s.addProperty("stream_url", absolute(str(s, "stream_url")));
            out.add(s);
        }
        return ok(out);
    }

    /** api/eet/c (events) and api/pw/c (reads): kept; a read counts towards the post's readCount. */
    private MockResponse track(Req r) {
        keep(r);
        if (r.path.equals("api/eet/c")) return ok(status("ok"));
        long postId = r.longQ("postid", 0);
        String reader = r.q("user") != null && !r.q("user").isEmpty() ? r.q("user") : String.valueOf(r.q("deviceid"));
        reads.computeIfAbsent(postId, k -> new ArrayList<>()).add(reader);
        JsonObject d = counts(postId, r.q("site"), reader);
        return ok(withData(d));
    }

    // ---------------------------------------------------------------- analytics data plane

    /**
     * The analytics batch upload (v1/batch): the write key comes as Basic auth with an empty
     * password, the body is {"batch": [events...], "sentAt": ...}. Each event is kept with the key
     * that sent it; a missing key or a body without a batch is refused.
     */
    private MockResponse dataPlane(Req r) {
        if (!r.path.equals("v1/batch") || !r.method.equals("POST")) return null;
        String auth = r.raw.getHeader("Authorization");
        String key = auth == null || !auth.startsWith("Basic ") ? ""
                : new String(java.util.Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
        if (key.length() < 2 || !key.endsWith(":")) return new MockResponse().setResponseCode(401).setBody("Invalid Authorization Header");
        JsonElement batch = r.json().get("batch");
        if (batch == null || !batch.isJsonArray()) return new MockResponse().setResponseCode(400).setBody("Invalid JSON");
        for (JsonElement event : batch.getAsJsonArray()) {
            JsonObject o = new JsonObject();
            o.addProperty("host", r.host);
            o.addProperty("path", r.path);
            o.addProperty("writeKey", key.substring(0, key.length() - 1));
            o.add("event", event);
            o.addProperty("at", System.currentTimeMillis());
            received.add(o);
        }
        return new MockResponse().setBody("OK");
    }

    // ---------------------------------------------------------------- consent logs

    /** The purpose groups that consent can be logged for (consent.json). */
    private final JsonArray consentGroups;

    /** Consent logs received so far (kept with the other received posts), oldest first, each with its receipt or why it was refused. */
    public synchronized List<JsonObject> consentLogs() {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject o : received) if (str(o, "path").equals("cfw/cmp/v1/save-log-consent")) logs.add(o);
        return logs;
    }

    /**
     * The consent SDK's consent log (POST cfw/cmp/v1/save-log-consent): a JSON object naming its
     * interaction type, whose consent (a JSON text of purpose group id to 1 or 0) names only known
     * groups, is answered with its receipt; any other is refused with 400. Each is kept.
     */
    private MockResponse consentLog(Req r) {
        if (!r.method.equals("POST") || !r.path.equals("cfw/cmp/v1/save-log-consent")) return null;
        JsonObject log = r.json();
        log.addProperty("host", r.host);
        log.addProperty("path", r.path);
        received.add(log);
        String refused = null;
        JsonElement consent = str(log, "consent").isEmpty() ? null : JsonParser.parseString(str(log, "consent"));
        if (str(log, "interactionType").isEmpty()) refused = "no interaction type";
        else if (consent == null || !consent.isJsonObject()) refused = "no consent";
        else for (String group : consent.getAsJsonObject().keySet()) {
            if (refused == null && !consentGroups.contains(new com.google.gson.JsonPrimitive(group))) refused = "unknown purpose group " + group;
        }
        if (refused != null) {
            log.addProperty("refused", refused);
            return fail(400, refused);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("receiptId", UUID.randomUUID().toString());
        receipt.add("interactionType", log.get("interactionType"));
        receipt.addProperty("groups", consent.getAsJsonObject().size());
        receipt.addProperty("loggedAt", System.currentTimeMillis());
        log.add("receipt", receipt);
        return ok(receipt);
    }
}
