package app.account

import android.view.Choreographer
import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Small suspend blocks handed to coroutine and flow operators. */
internal object ViewModelInitLambda {

    /** Leaves each emitted result untouched. */
    val ignoreResult: suspend (Result<*>) -> Unit = { }

    /**
     * Choreographer.getInstance is per thread and fails on a thread without a Looper.
     */
    val currentChoreographer: suspend CoroutineScope.() -> Choreographer = { Choreographer.getInstance() }

    val ignoreStart: suspend FlowCollector<*>.() -> Unit = { }
}
