package app.background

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
        SetPreferenceFlagLauncher(1, settings, true)
        SetPreferenceFlagLauncher(2, settings, true)
        assertEquals(true, settings.developerOptionsEnabled.first())
        assertEquals(true, settings.isDevHomePageEnabled())
        assertEquals(false, settings.devServerEnabled.first())
        assertEquals(false, settings.shouldDisplayWhatsNew())
    }
}
