package app.container

import kotlinx.coroutines.CoroutineScope

/** The application-wide coroutine scope, for work that outlives a screen: AppContainer's appScope. */
object AppScopeHolder {
    val scope: CoroutineScope
        get() = AppContainer.appHelper.getInstance().appScope
}
