package devoptions

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeveloperOptionsViewModelTest {

    @Test
    fun updateSettingTurnsDeveloperOptionsOnAndOff() = runBlocking {
        val viewModel = DeveloperOptionsViewModel(RuntimeEnvironment.getApplication())
        val settings = viewModel.settings
        val devServer = settings.devServerEnabled.first()
        // Other tests in this JVM share the store: start from off, so the only write in flight is the one awaited.
        settings.saveDeveloperOptions(false)

        viewModel.updateSetting(true)
        assertEquals(true, withTimeoutOrNull(30_000) { settings.developerOptionsEnabled.firstOrNull { it } })

        viewModel.updateSetting(false)
        assertEquals(false, withTimeoutOrNull(30_000) { settings.developerOptionsEnabled.firstOrNull { !it } })
        // The other flags stay as they were.
        assertEquals(devServer, settings.devServerEnabled.first())
    }
}
