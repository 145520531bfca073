package app.analytics3

import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class AnalyticsUploadTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun aTrackedClickIsUploadedInABatchWithTheWriteKey() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.openSearch("trade")
        val upload = stub.await {
            stub.server.received().firstOrNull {
                it.has("event") && it["event"].asJsonObject["properties"]?.asJsonObject?.get("elements")?.asString == "SearchButton"
            }
        }!!
        assertEquals("news-android", upload["writeKey"].asString)
        assertEquals("element_clicked", upload["event"].asJsonObject["event"].asString)
    }
}
