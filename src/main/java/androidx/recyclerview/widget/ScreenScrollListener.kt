package androidx.recyclerview.widget

import app.home.VerticalVideoFragment
import app.home2.HomeFeedFragment
import app.home2.ThumbnailStripHolder

/**
 * Scroll listeners that capture one owner; [kind] picks the body. Kind 5: the thumbnail strip's
 * indicator follows the item the strip settles on (the first completely visible one, else the
 * first visible one). Kind 6: the home feed checks again which video carousels play
 * (HomeFeedFragment.updateCarouselPlayback). Kind 4: the short videos after the page the shorts
 * list settles on are prefetched (VerticalVideoFragment.onPageSettled). Kinds 1 and 3
 * (TvDetailFragment, PosterListHolder) are left to those screens' parts.
 */
class ScreenScrollListener(private val owner: Any, private val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if ((kind != 5 && kind != 4) || newState != RecyclerView.SCROLL_STATE_IDLE) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstCompletelyVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
            ?: manager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return
        if (kind == 4) (owner as VerticalVideoFragment).onPageSettled(position)
        else (owner as ThumbnailStripHolder).selectIndicator(position)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (kind == 6) HomeFeedFragment.updateCarouselPlayback(owner as HomeFeedFragment)
    }
}
