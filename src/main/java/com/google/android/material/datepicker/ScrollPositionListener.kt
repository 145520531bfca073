package com.google.android.material.datepicker

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home2.BatchProcessor
import app.home2.LatestNewsFragment
import app.podcast.CastsViewModel
import app.podcast.PodcastCategoryFragment
import jm.ArticleDetailFragment

/**
 * The app's own scroll listeners of its lists, merged into one class that the code names under
 * this package (the material library has no such class); [kind] picks the job and the types of
 * [first] and [second]. Kinds 8 and 12 page a list: a downward scroll that brings the last row
 * into view loads the next page, of the podcast show (8: the show page's view model publishes
 * its next page) or of the latest-news posts link (12: BatchProcessor.loadMore). Kind 3 keeps
 * the article reader's lastVisiblePosition at the first row in view, the reading position that
 * saving the article stores. Kind 4 (the article JSON test screen, [first] the activity and
 * [second] its layout manager) keeps no scroll state that the screen reads. Kind 13, a home
 * carousel's first sideways scroll, is app.ui.ListScrollListener.
 */
class ScrollPositionListener(private val kind: Int, private val first: Any?, private val second: Any?, @Suppress("UNUSED_PARAMETER") flag: Boolean) :
    RecyclerView.OnScrollListener() {

    constructor(kind: Int, first: Any?, second: Any?) : this(kind, first, second, false)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            3 -> {
                val manager = (second as RecyclerView).layoutManager as? LinearLayoutManager ?: return
                val position = manager.findFirstVisibleItemPosition()
                if (position != RecyclerView.NO_POSITION) (first as ArticleDetailFragment).lastVisiblePosition = position
            }
            8, 12 -> {
                val manager = first as? LinearLayoutManager ?: return
                // A layout pass reports (0, 0); only the reader's downward scroll pages.
                if (dy <= 0 || manager.findLastVisibleItemPosition() < manager.itemCount - 1) return
                if (kind == 8) {
                    // The same instance as the fragment's `by viewModels()` property.
                    ViewModelProvider(second as PodcastCategoryFragment)[CastsViewModel::class.java].applyPageState()
                } else {
                    (second as LatestNewsFragment).viewModel.loadMore()
                }
            }
        }
    }
}
