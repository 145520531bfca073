package com.lansano.otpublishers.headless.UI.TVUI.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import app.health.ListenerViewHolder
import app.home.feed.CenterSnapHelper

/**
 * Posted once a carousel has been scrolled to [position] ([kind] 4: the health screen's book
 * carousel): when that row is laid out, the list moves by the distance [snapHelper] gives, so the
 * row starts where a fling would settle it.
 */
class CarouselSnapRunnable(
    private val layoutManager: LinearLayoutManager,
    private val position: Int,
    private val snapHelper: CenterSnapHelper,
    private val holder: ListenerViewHolder,
    private val kind: Int,
) : Runnable {

    override fun run() {
        val row = layoutManager.findViewByPosition(position) ?: return
        val distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, row)
        holder.binding.videoRowList.scrollBy(distance[0], distance[1])
    }
}
