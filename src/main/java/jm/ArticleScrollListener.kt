package jm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands each row that scrolls into the article list to the fragment, which moves the shared
 * player into a video row when one appears.
 */
class ArticleScrollListener(private val fragment: ArticleDetailFragment) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        fragment.onViewAttached(fragment.mRecyclerViewContainer.getChildViewHolder(view))
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
