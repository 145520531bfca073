package com.lansano.otpublishers.headless.UI.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Click listeners that capture a layout manager, an item count and a list; [kind] picks the body.
 * Kind 3 is the right arrow of a home carousel (EdsNodeAdapter, SectionHolder,
 * RankedComboViewHolder), the twin of the left arrow in app.article.ClickDispatcher's last branch:
 * the list scrolls to the item after the last visible one, while that item is below [count].
 */
class CarouselNextClickListener(
    private val layoutManager: LinearLayoutManager,
    private val count: Int,
    private val list: RecyclerView,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> {
                val next = layoutManager.findLastVisibleItemPosition() + 1
                if (next < count) list.smoothScrollToPosition(next)
            }
        }
    }
}
