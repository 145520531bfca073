package app.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies launched by [LoginFragment].
 *
 * Variants 0 and 1 collect the view model's shared flows. Any other variant
 * runs its work while the view lifecycle is at least started.
 */
class LifecycleCollectLambda(
    private val owner: LoginFragment,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Variants 0 and 1 suspend in collect for as long as the flow keeps running, so they stop only
     * when the launching scope is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            // Each collector gets its variant's number to tell the two flows apart.
            0 -> owner.getActivityViewModel().authState.collect(AuthStateCollector(owner, 0))
            1 -> owner.getActivityViewModel().shareStartEvent.collect(AuthStateCollector(owner, 1))
            else -> owner.viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                androidx.lifecycle.n_2(4, owner, null)
            )
        }
    }
}
