/*
 * Fails an update's join future when its scope ends, using the given throwable, or a new
 * CancellationException when none is given.
 */
package datastore

import java.util.concurrent.CancellationException

public object CancelledUpdateHandler : Function2<SettingsStore<*>, Throwable?, Unit> {
    override fun invoke(msg: SettingsStore<*>, e: Throwable?) {
        msg.join.completeExceptionally(
            if (e != null) e else CancellationException("DataStore scope was cancelled before updateData could complete")
        )
    }
}
