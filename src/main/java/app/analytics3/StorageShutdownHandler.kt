/*
 * Completion handler whose type picks its step. Type 0 registers a type-1 handler on the client's
 * job, then launches a coroutine whose completion runs a type-2 handler. Type 1 closes the event
 * batch file's stream and, if the client is marked shutdown, deletes its shared preferences and
 * storage directory. Any other type cancels the client's scope. Order: the launched coroutine
 * finishes, then type 2 cancels the scope, which ends client.job and so triggers type 1.
 */
package app.analytics3

import android.content.Context
import analytics.core.Analytics
import app.signup.SignInCoroutine
import java.io.FileOutputStream
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import log.Logger

class StorageShutdownHandler(
    private val owner: Analytics,
    private val type: Int
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        val client = owner.client
        when (type) {
            0 -> {
                client.job.invokeOnCompletion(StorageShutdownHandler(owner, 1))
                client.scope.launch(
                    block = SignInCoroutine(9, owner, null)
                ).invokeOnCompletion(StorageShutdownHandler(owner, 2))
            }

            1 -> {
                val androidStorage = client.storage
                val output = androidStorage.eventBatchFile
                val logger = androidStorage.logger

                // The stream and temp file are cleared after closing so the batch file keeps no
                // reference to a closed stream.
                val fileOutputStream = output.stream as FileOutputStream?
                fileOutputStream?.close()
                output.stream = null
                output.tempFile = null

                logger.log("AndroidStorage: Storage closed")
                // Data is deleted only when shutdown is set; otherwise the stored events and
                // preferences stay on disk.
                if (client.shutdown) {
                    val storeDelegate = androidStorage.keyValueStorage
                    val prefsName = storeDelegate.prefsName as String
                    val deleteSharedPreferences = (storeDelegate.context as Context).deleteSharedPreferences(prefsName)
                    val prefsLogger = storeDelegate.logger as Logger
                    prefsLogger.log("SharedPrefsStore: Attempt to delete shared preferences successful: $deleteSharedPreferences")

                    val storageDirectory = androidStorage.storageDirectory
                    val deleted = storageDirectory.deleteRecursively()
                    logger.log("AndroidStorage: Storage directory deleted: $deleted")
                }

                client.logger.info("Analytics(core): Shutdown completed")
            }

            else -> {
                owner.client.scope.cancel(null)
            }
        }
    }
}
