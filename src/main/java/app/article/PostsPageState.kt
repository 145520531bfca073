package app.article

import kotlin.coroutines.Continuation

/**
 * The per-value step of the magazine post's comment-count flow (ContentLoaderLambda, view 7,
 * through StateMachineEmitter's onEach form): it runs on each count before the count goes on to
 * the article screen. [arity] and [completion] are the suspend lambda's own (2: the count and its
 * continuation; none before it runs), [kind] picks the step. No caller or neighbour tells what
 * step 0 does beside passing the count on, so here it only lets the count through unchanged.
 */
class PostsPageState(val arity: Int, val completion: Continuation<Unit>?, val kind: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        when (kind) {
            0 -> Unit
        }
    }
}
