/*
 * Callback contract for LoadResult events. Implementers must supply onIntercept and onResult;
 * onLoaded defaults to doing nothing and every other hook defaults to returning false, so an
 * implementer overrides only the hooks it needs.
 */
package app.util2

interface ResultListener {

    fun onIntercept(result: LoadResult) : Boolean

    fun onResult(result: LoadResult)

    fun onLoaded(result: LoadResult) {}

    /**
     * The Boolean hooks from here to onShown share one shape: they take the same LoadResult and
     * return false unless overridden.
     */
    fun onCancelled(result: LoadResult) : Boolean { return false }

    fun onFailed(result: LoadResult) : Boolean { return false }

    fun onRetry(result: LoadResult) : Boolean { return false }

    fun onRefreshed(result: LoadResult) : Boolean { return false }

    fun onEmpty(result: LoadResult) : Boolean { return false }

    fun onCompleted(result: LoadResult) : Boolean { return false }

    fun onSkipped(result: LoadResult) : Boolean { return false }

    fun onResumed(result: LoadResult) : Boolean { return false }

    fun onPaused(result: LoadResult) : Boolean { return false }

    fun onDismissed(result: LoadResult) : Boolean { return false }

    fun onSelected(result: LoadResult) : Boolean { return false }

    fun onExpanded(result: LoadResult) : Boolean { return false }

    fun onClosed(result: LoadResult) : Boolean { return false }

    fun onOpened(result: LoadResult) : Boolean { return false }

    fun onStarted(result: LoadResult) : Boolean { return false }

    fun onUpdated(result: LoadResult) : Boolean { return false }

    fun onHidden(result: LoadResult) : Boolean { return false }

    fun onShown(result: LoadResult) : Boolean { return false }
}
