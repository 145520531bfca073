/*
 * Checks what the analytics client uploads to the stub server. The first test covers a tracked
 * search click sent with the write key. The second covers an identify event after sign-in. The
 * third covers a click kept on disk while the server cannot be reached and then sent with the next
 * upload.
 */
package app.analytics3

import android.content.Context
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class AnalyticsUploadTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    /**
     * Keeps the received bodies whose event properties name SearchButton as the element. Bodies
     * without an event are skipped.
     */
    private fun searchClicks(): List<JsonObject> = stub.server.received().filter {
        it.has("event") && it["event"].asJsonObject["properties"]?.asJsonObject?.get("elements")?.asString == "SearchButton"
    }

    @Test
    fun aTrackedClickIsUploadedInABatchWithTheWriteKey() {
        val activity = stub.launchHome()
        activity.openSearch("trade")
        val upload = stub.await { searchClicks().firstOrNull() }!!
        assertEquals("news-android", upload["writeKey"].asString)
        assertEquals("element_clicked", upload["event"].asJsonObject["event"].asString)
    }

    @Test
    fun aSignInIdentifiesTheReaderOnTheDataPlane() {
        stub.signIn("reader@example.com", "reader-pass-1")
        val identify = stub.await {
            // Takes the first uploaded event, among bodies that carry a writeKey, whose type is
            // identify. Other uploads may arrive before it.
            stub.server.received().filter { it.has("writeKey") }.map { it["event"].asJsonObject }.firstOrNull { it["type"]?.asString == "identify" }
        }!!
        // The reader's id, 70001, must appear as the userId and as the first external id. The
        // email must appear among the traits.
        assertEquals("70001", identify["userId"].asString)
        assertEquals("reader@example.com", identify["context"].asJsonObject["traits"].asJsonObject["email"].asString)
        assertEquals("70001", identify["context"].asJsonObject["externalId"].asJsonArray[0].asJsonObject["id"].asString)
    }

    @Test
    fun aBatchThatCouldNotBeSentGoesWithTheNextUpload() {
        val reachable = System.getProperty("news.server.url")
        // Starting a server and then shutting it down gives a URL that nothing listens on, so
        // uploads to it fail.
        val down = MockWebServer().apply { start(); shutdown() }
        System.setProperty("news.server.url", down.url("/").toString())
        val activity = stub.launchHome()
        activity.openSearch("trade")
        val store = activity.getDir("rudder-android-store_news-android", Context.MODE_PRIVATE)
        // Waits until a finished file in the client's store, one not ending in .tmp, holds the
        // click.
        stub.await { store.listFiles()?.firstOrNull { !it.name.endsWith(".tmp") && it.readText().contains("SearchButton") } }!!

        // With the reachable URL restored, the next upload carries the stored click and the new
        // one, so two search clicks arrive.
        System.setProperty("news.server.url", reachable)
        activity.openSearch("bank")
        assertEquals(2, stub.await { searchClicks().takeIf { it.size == 2 } }?.size)
    }
}
