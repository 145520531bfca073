/*
 * First notes the dev-server flag and saves developer options off, so every run starts from the
 * same value. It then toggles developer options through the view model and reads each value back
 * from the settings' flows.
 */
package devoptions

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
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
        settings.saveDeveloperOptions(false)

        // Waits for the save that updateSetting launches before reading, so no read races the write.
        suspend fun update(value: Boolean) {
            val scope = settings.appScope.coroutineContext.job
            // Snapshots the scope's child jobs. Any child that appears after updateSetting is the
            // save it launched, and a save that finished before the listing needs no waiting.
            val before: Set<Job> = scope.children.toSet()
            viewModel.updateSetting(value)
            scope.children.filter { it !in before }.toList().joinAll()
        }
        update(true)
        assertEquals(true, settings.developerOptionsEnabled.first())
        update(false)
        assertEquals(false, settings.developerOptionsEnabled.first())
        // The other flags stay as they were.
        assertEquals(devServer, settings.devServerEnabled.first())
    }
}
