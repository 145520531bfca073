package com.braze.ui.contentcards.adapters

import app.container.AppContainer
import app.home.VerticalVideoFragment
import app.pipa.state.PipaViewModel
import app.util4.AppUtils

/**
 * Main-thread tasks that carry an owner and two numbers; [kind] picks the body. Kind 1: the
 * page-view meter stands at [first] views of a [second] limit, kept on the PipaViewModel for the
 * "$1 of $2" texts. Kind 2: VerticalVideoFragment's delayed scroll moves to index [first] when it
 * is 0 or more and then lets the visible video play.
 */
class b_2(private val owner: Any, private val first: Int, private val second: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val viewModel = owner as PipaViewModel
                viewModel.pendingCount = first
                viewModel.activeCount = second
            }
            2 -> {
                val fragment = owner as VerticalVideoFragment
                val recycler = fragment.binding?.recyclerView ?: return
                if (first >= 0) recycler.scrollToPosition(first)
                val hasFocus = AppContainer.appHelper.getInstance().playbackSettings.hasFocus
                with(AppUtils) { recycler.updateVisibleVideoPlayback(fragment, hasFocus, false, fragment) }
            }
        }
    }
}
