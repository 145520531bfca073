/*
 * Starts the home screen and reads the region store until it holds a country. The server gives no
 * region, so the stored one must be the default.
 */
package app.region

import app.background.AppSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class RegionViewModelTest {

    @get:Rule val stub = StubServerRule()

    @Test
    fun atTheStartARegionTheServerDoesNotGiveIsStoredAsTheDefaultOne() {
        val activity = stub.launchHome()
        val store = AppSettings(activity.application).regionStore
        // Polls the store's first value until its country is non-empty, because it starts out
        // empty before the default is written.
        val region = stub.await { runBlocking { store.data.first() }.takeIf { it.country.isNotEmpty() } }!!
        assertEquals("US", region.country)
        assertEquals("America/New_York", region.timezone)
        // Sign-in and sign-up send this id with their requests.
        assertEquals("www.newsroom.example", stub.await { activity.regionViewModel.regionState.value?.takeIf { it.isNotEmpty() } })
    }
}
