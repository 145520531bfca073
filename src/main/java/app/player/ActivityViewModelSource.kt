/*
 * Returns, on each invoke, a VideoActivity's default view-model factory for type 0, its view-model
 * store for 1, or its default creation extras otherwise.
 */
package app.player

import com.alsavio.custom.VideoActivity
import kotlin.jvm.internal.Lambda

class ActivityViewModelSource (
    private val activity: VideoActivity,
    private val type: Int) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when(type) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
