/*
 * Result holder that records a page view by calling a function supplied by its creator. For ten of
 * its callbacks it first runs the TaggedHolder version and invokes the function only when that
 * returns true, passing the same boolean back, so a page view is logged exactly when the base
 * class accepts the event. onResult logs after the base call for every result. onCancelled,
 * onEmpty, onCompleted, onPaused and onOpened return false without calling the base class or
 * logging, and onLoaded does nothing.
 */
package app.health

import android.app.Activity
import android.net.Uri
import app.holder.TaggedHolder
import app.util2.LoadResult
import kotlin.jvm.internal.FunctionReferenceImpl

class LogPageViewResultHandler(
    activity: Activity,
    referrer: String,
    uri: Uri,
    logPageViewFunction: () -> Unit
) : TaggedHolder(activity, referrer, uri) {
    private val logPageView: FunctionReferenceImpl

    init {
        // The supplied function must be a FunctionReferenceImpl at run time, as a Kotlin function
        // reference is; any other function object makes this cast throw ClassCastException while
        // the handler is built.
        this.logPageView = logPageViewFunction as FunctionReferenceImpl
    }

    override fun onLoaded(result: LoadResult) {
    }

    /**
     * Returns false without consulting TaggedHolder, so cancellations are neither passed on nor
     * logged.
     */
    override fun onCancelled(result: LoadResult): Boolean {
        return false
    }

    override fun onRetry(result: LoadResult): Boolean {
        // The base result decides both whether logging happens and what the caller gets: false
        // from super means no log and false returned, true means one log and true returned.
        val retry: Boolean = super.onRetry(result)
        if (retry) {
            (logPageView as () -> Unit).invoke()
        }
        return retry
    }

    public override fun onResult(result: LoadResult) {
        // Unlike the conditional callbacks, every result is logged once the base class has handled
        // it.
        super.onResult(result)
        (logPageView as () -> Unit).invoke()
    }

    override fun onRefreshed(result: LoadResult): Boolean {
        val refreshed: Boolean = super.onRefreshed(result)
        if (refreshed) {
            (logPageView as () -> Unit).invoke()
        }
        return refreshed
    }

    override fun onEmpty(result: LoadResult): Boolean {
        return false
    }

    override fun onCompleted(result: LoadResult): Boolean {
        return false
    }

    override fun onResumed(result: LoadResult): Boolean {
        val resumed: Boolean = super.onResumed(result)
        if (resumed) {
            (logPageView as () -> Unit).invoke()
        }
        return resumed
    }

    override fun onPaused(result: LoadResult): Boolean {
        return false
    }

    public override fun onDismissed(result: LoadResult): Boolean {
        val dismissed: Boolean = super.onDismissed(result)
        if (dismissed) {
            (logPageView as () -> Unit).invoke()
        }
        return dismissed
    }

    public override fun onSelected(result: LoadResult): Boolean {
        val selected: Boolean = super.onSelected(result)
        if (selected) {
            (logPageView as () -> Unit).invoke()
        }
        return selected
    }

    public override fun onExpanded(result: LoadResult): Boolean {
        val expanded: Boolean = super.onExpanded(result)
        if (expanded) {
            (logPageView as () -> Unit).invoke()
        }
        return expanded
    }

    override fun onOpened(result: LoadResult): Boolean {
        return false
    }

    public override fun onStarted(result: LoadResult): Boolean {
        val started: Boolean = super.onStarted(result)
        if (started) {
            (logPageView as () -> Unit).invoke()
        }
        return started
    }

    public override fun onUpdated(result: LoadResult): Boolean {
        val updated: Boolean = super.onUpdated(result)
        if (updated) {
            (logPageView as () -> Unit).invoke()
        }
        return updated
    }

    public override fun onIntercept(result: LoadResult): Boolean {
        val intercept: Boolean = super.onIntercept(result)
        if (intercept) {
            (logPageView as () -> Unit).invoke()
        }
        return intercept
    }

    public override fun onShown(result: LoadResult): Boolean {
        val shown: Boolean = super.onShown(result)
        if (shown) {
            (logPageView as () -> Unit).invoke()
        }
        return shown
    }
}
