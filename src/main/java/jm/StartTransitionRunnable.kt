package jm

import android.util.Log
import android.view.View

/**
 * Runs on the article view's first pre-draw: it starts the enter transition that onViewCreated
 * postponed and logs how long the view took from onViewCreated to its first frame.
 */
class StartTransitionRunnable(
    private val view: View,
    private val startTime: Long,
    private val fragment: ArticleDetailFragment
) : Runnable {
    override fun run() {
        fragment.startPostponedEnterTransition()
        Log.d("ArticleDetailFragment", "[time] first draw: " + (System.currentTimeMillis() - startTime) + " ms")
    }
}
