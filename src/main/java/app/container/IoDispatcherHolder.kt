package app.container

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher that the view models' disk and network work runs on. */
object IoDispatcherHolder {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
}
