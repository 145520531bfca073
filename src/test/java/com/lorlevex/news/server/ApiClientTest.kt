/*
 * Each test builds a service interface the way the app does and calls one method on it. The
 * client's interceptor records the request and answers 200 with the given JSON. The test then
 * checks both the request Retrofit built (path and query) and the object the converter made from
 * the body.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.golang.PostLabelType
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The services as the app builds them (Retrofit over OkHttp with the Gson or Moshi converter),
 * answered on this machine by an interceptor that plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty and single() sees only
     * that test's call.
     */
    private val requests = mutableListOf<Request>()

    private fun client(body: String) = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        requests += chain.request()
        // OkHttp's Response.Builder needs the request, protocol, code and message before build()
        // succeeds.
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(body.toResponseBody("application/json".toMediaType())).build()
    }).build()

    @Test
    fun golangPostIsReadThroughItsMoshiAdapter() {
        val service = Retrofit.Builder().baseUrl("https://www.newsportal.example/")
            .client(client("""{"id":42,"title":"Headline","uri":"/p/42","publishedAt":100,
                "authors":[{"name":"A","termId":7}],
                "primaryTerm":{"name":"World","termId":3,"ancestors":[{"name":"TV","termId":144181}]},
                "terms":[{"name":"Opinion","termId":22}],"unknownKey":1}"""))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .build().create(GolangService::class.java)

        // The null third argument leaves its query parameter out, so only a and c are sent as meta
        // values.
        val post = service.getPostMetas(42, "a", null, "c").execute().body()!!

        assertEquals("/gapi/posts/42", requests.single().url.encodedPath)
        assertEquals(listOf("a", "c"), requests.single().url.queryParameterValues("meta"))
        assertEquals(42L, post.id)
        // The post's relative uri /p/42 comes back as an absolute link, and the extra key in the
        // body is ignored.
        assertEquals("https://www.news-portal.example/p/42", post.postLink)
        // The first author's termId 7 becomes the author id, and the term named Opinion sets the
        // label.
        assertEquals(7L, post.authorId)
        assertEquals(PostLabelType.Opinion, post.postLabelType)
        assertTrue(post.isDortaDexPost)
        // The entity keeps the link in title and the headline in subtitle.
        val entity = post.asPostEntity()
        assertEquals("https://www.news-portal.example/p/42", entity.title)
        assertEquals("Headline", entity.subtitle)
        // The section name is the primary term's termId 3, as text.
        assertEquals("3", entity.sectionName)
    }

    @Test
    fun termListIsReadThroughGsonWithTheDefaultQuery() {
        val service = Retrofit.Builder().baseUrl("https://api.newsportal.example/")
            .client(client("""[{"id":3,"name":"World","taxonomy":"category","icon":"i","parent_id":5}]"""))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(EETWebService::class.java)

        val terms = service.getChildRawTermList(5).execute().body()!!

        val url = requests.single().url
        assertEquals("5", url.queryParameter("parent_id"))
        // Only parent_id comes from the call; tax and ver are filled in from the service's own
        // constants.
        assertEquals(EETWebService.SLUG_CATEGORY, url.queryParameter("tax"))
        assertEquals(EETWebService.API_VERSION.toString(), url.queryParameter("ver"))
        assertEquals(3, terms.single().id)
        assertEquals("World", terms.single().name)
        assertEquals(5, terms.single().parentId)
    }
}
