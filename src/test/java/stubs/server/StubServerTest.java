/*
 * Drives StubServer over real HTTP with OkHttp to check the rules its imitated services keep. Each
 * test starts a new server on the loopback address and shuts it down afterwards, so users,
 * sessions and bookmarks made in one test never reach another. The call helper sets the Host
 * header, which picks the service that answers, and sends an empty body for a non-GET request
 * without JSON. Every answer is parsed as a JSON object. The login helper returns the session
 * token, or null when the status is not "ok", so tests can assert whether a password is accepted.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the replacement server's jobs rest on, through plain HTTP as the app's client sends it. */
public class StubServerTest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private StubServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = new StubServer();
        base = server.start();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private JsonObject call(String method, String host, String pathAndQuery, String json, String bearer) throws IOException {
        Request.Builder b = new Request.Builder().url(base + pathAndQuery).header("Host", host)
                .method(method, json == null ? (method.equals("GET") ? null : RequestBody.create(new byte[0])) : RequestBody.create(json, JSON));
        if (bearer != null) b.header("Authorization", "Bearer " + bearer);
        try (Response r = client.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private String login(String email, String password) throws IOException {
        JsonObject r = call("POST", "auth.svcplatform.example", "/user/login",
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        return r.get("status").getAsString().equals("ok") ? r.getAsJsonObject("data").get("token").getAsString() : null;
    }

    @Test
    public void loginChecksPasswordAndRegistrationStoresTheUser() throws IOException {
        JsonObject wrong = call("POST", "auth.svcplatform.example", "/user/login",
                "{\"email\":\"reader@example.com\",\"password\":\"nope\"}", null);
        assertEquals("failed", wrong.get("status").getAsString());
        assertNotEquals(null, login("reader@example.com", "reader-pass-1"));

        String signUp = "{\"email\":\"new@example.com\",\"password\":\"secret-1\",\"firstname\":\"N\"}";
        assertEquals("ok", call("POST", "auth.svcplatform.example", "/user/registration", signUp, null).get("status").getAsString());
        assertEquals("failed", call("POST", "auth.svcplatform.example", "/user/registration", signUp, null).get("status").getAsString());
        assertNotEquals(null, login("new@example.com", "secret-1"));

        call("POST", "auth.svcplatform.example", "/user/resetpassword?email=new@example.com", null, null);
        String resetToken = server.outbox().get(server.outbox().size() - 1).get("code").getAsString();
        JsonObject reset = call("POST", "auth.svcplatform.example",
                "/user/resetpassword/" + resetToken, "password=changed-2&confirmpassword=changed-2", null);
        assertEquals("ok", reset.get("status").getAsString());
        assertEquals(null, login("new@example.com", "secret-1"));
        assertNotEquals(null, login("new@example.com", "changed-2"));
    }

    @Test
    public void searchFiltersPostsByKeywordAndVideoTag() throws IOException {
        JsonObject all = call("GET", "search.example", "/customsearch/eet/search?q=satellite%20tag:%20_eet_&start=1&num=10", null, null);
        assertEquals(1, all.getAsJsonObject("data").getAsJsonArray("results").size());
        JsonObject noVideo = call("GET", "search.example",
                "/customsearch/eet/search?q=satellite%20tag:%20_eet_%20-_video_&start=1&num=10", null, null);
        assertEquals(0, noVideo.getAsJsonObject("data").getAsJsonArray("results").size());
        JsonObject trade = call("GET", "search.example", "/customsearch/eet/search?q=trade%20tag:%20_eet_&start=2&num=1", null, null);
        assertEquals("2", trade.getAsJsonObject("data").get("total").getAsString());
        assertEquals("1004", trade.getAsJsonObject("data").getAsJsonArray("results").get(0).getAsJsonObject().get("post_id").getAsString());
    }

    @Test
    public void bookmarksArePerUser() throws IOException {
        String reader = login("reader@example.com", "reader-pass-1");
        String subscriber = login("subscriber@example.com", "subscriber-pass-1");
        call("POST", "sc.bookmarks.example", "/site/article/bookmark/save?site=www.newsportal.example&token=" + reader,
                "{\"post_id\":1003,\"title\":\"Markets rally\"}", null);
        String list = "/site/article/bookmark/list?site=www.news.example&offset=0&count=10&token=";
        JsonArray mine = call("GET", "sc.bookmarks.example", list + reader, null, null).getAsJsonArray("data");
        assertEquals(1003, mine.get(0).getAsJsonObject().get("post_id").getAsLong());
        assertEquals(0, call("GET", "sc.bookmarks.example", list + subscriber, null, null).getAsJsonArray("data").size());
        call("DELETE", "sc.bookmarks.example", "/site/article/bookmark/delete?postid=1003&token=" + reader, null, null);
        assertEquals(0, call("GET", "sc.bookmarks.example", list + reader, null, null).get("total").getAsInt());
    }

    @Test
    public void paywallAccessComesFromTheUsersPurchases() throws IOException {
        String reader = login("reader@example.com", "reader-pass-1");
        String subscriber = login("subscriber@example.com", "subscriber-pass-1");
        String target = "{\"loginstatus\":{\"selected\":true,\"value\":\"true\"},"
                + "\"hasaccessto\":{\"selected\":true,\"checkkind\":\"any\",\"value\":[\"EETOnly\"]}}";
        String auth = "/subs/auth?siteid=www.lorlevex.com&planid=eet-app-meter&nid=12&token=";
        assertEquals("false", call("POST", "subs.svcplatform.example", auth + reader, target, null)
                .getAsJsonObject("data").get("value").getAsString());
        assertEquals("true", call("POST", "subs.svcplatform.example", auth + subscriber, target, null)
                .getAsJsonObject("data").get("value").getAsString());
        assertEquals(false, call("GET", "subs.svcplatform.example", "/subscription/status", null, reader)
                .getAsJsonObject("data").get("subscribed").getAsBoolean());
        assertEquals(3, call("GET", "subs.svcplatform.example", "/rules/get?siteid=www.lorlevex.com&api=1", null, null)
                .getAsJsonArray("rules").size());
    }
}
