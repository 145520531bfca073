package onboard

import androidx.viewpager2.widget.ViewPager2


/**
 * Keeps the footer pager in step with the main pager by driving it with fake drag steps. State
 * values: 0 idle, 1 dragging, 2 settling.
 */
class PagerScrollListener(val carousel: OnboardOfferFragment) : ViewPager2.OnPageChangeCallback() {
    var pendingPosition = 0
    var lastDragOffset = 0
    var lastScrollState = -1

    override fun onPageScrollStateChanged(state: Int) {
        val prevState = lastScrollState

        // A drag released into settling sets isRestoring, so onPageScrolled aligns the footer to
        // pagerView.currentItem instead of following the scrolled position.
        if (prevState == 1 && state == 2) {
            carousel.isRestoring = true
        }

        // Recorded before the early return below, so the next transition is compared against the
        // true previous state.
        lastScrollState = state

        if ((carousel.binding!!.pagerView as ViewPager2).isFakeDragging) {
            return
        }

        val footer = carousel.binding!!.footerView as ViewPager2
        if (state != 0 && state != 2) {
            // Start a fake drag on the footer pager so it follows the main pager. beginFakeDrag
            // refuses while the footer is already being dragged.
            if (state == 1 && !footer.isFakeDragging) {
                footer.beginFakeDrag()
            }
            // Only idle (0) and settling (2) reach the finishing code below.
            return
        }

        if (footer.isFakeDragging) {
            // Finish the fake drag on the footer pager: it flings with the drag's velocity, or
            // snaps to the nearest page.
            footer.endFakeDrag()
            // The next drag measures its offsets from zero.
            lastDragOffset = 0
        }
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        var currentItem: Int
        var offsetPixels: Int
        val footer = carousel.binding!!.footerView as ViewPager2
        val pager = carousel.binding!!.pagerView as ViewPager2

        if (!footer.isFakeDragging) {
            // The footer is moved only when its item differs from the main pager's.
            if (carousel.isRestoring) {
                currentItem = footer.currentItem
                if (currentItem != pager.currentItem) {
                    footer.setCurrentItem(pager.currentItem, true)
                }
            } else if (position == 0) {
                footer.setCurrentItem(0, false)
            } else {
                footer.setCurrentItem(position)
            }
        }

        if (footer.isFakeDragging) {
            val pending = pendingPosition
            offsetPixels = positionOffsetPixels

            // Converts the offset to be relative to pendingPosition when the pager crosses a page.
            // Example: pending 2, position 1, width 1080 gives offsetPixels = positionOffsetPixels
            // - 1080.
            if (pending != position) {
                val totalOffset = (position - pending) * pager.width
                offsetPixels = positionOffsetPixels + totalOffset
                pendingPosition = position
            }

            // Move the footer pager by the same distance as a fake drag step
            val dragOffset = (lastDragOffset - offsetPixels).toFloat()
            footer.fakeDragBy(dragOffset)
            // The raw offset is stored because pendingPosition now equals position.
            lastDragOffset = positionOffsetPixels
        }
    }

    override fun onPageSelected(position: Int) {
        // Later offsets are measured against the selected page.
        pendingPosition = position
    }
}
