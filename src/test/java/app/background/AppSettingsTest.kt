/*
 * Checks that developer flags set by index through SetPreferenceFlagLauncher are read back by
 * AppSettings' flows and getters, and that updateRegion stores a region id in the region DataStore
 * without changing the stored country and city.
 */
package app.background

import com.lorlevex.news.datastore.Region
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun developerFlagsSetByIndexAreReadBackByTheirFlows() = runBlocking {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        // Indices 1 and 2 turn on developer options and the dev home page; the dev server and
        // what's-new stay false, so neither index touches those two.
        SetPreferenceFlagLauncher(1, settings, true)
        SetPreferenceFlagLauncher(2, settings, true)
        assertEquals(true, settings.developerOptionsEnabled.first())
        assertEquals(true, settings.isDevHomePageEnabled())
        assertEquals(false, settings.devServerEnabled.first())
        assertEquals(false, settings.shouldDisplayWhatsNew())
    }

    /** The region chosen (by a subscription's region id) is stored beside the stored location, which stays. */
    @Test
    fun chosenRegionIsStoredKeepingTheLocation() = runBlocking {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        // The location is seeded first so the assertions can show that updateRegion leaves country
        // and city as they were.
        settings.regionStore.updateData { (Region.newBuilder().setCountry("CA").setCity("Toronto")).build() as Region }
        settings.updateRegion("ca")

        val stored = settings.regionStore.data.first()
        assertEquals("ca", settings.getRegionId())
        assertEquals("CA", stored.country)
        assertEquals("Toronto", stored.city)
    }
}
