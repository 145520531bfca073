package app.health

/**
 * Work the health screen posts to its views, picked by [kind]: 0, once the view is laid out,
 * pads the list above the bottom overlays; 1, on a second tap of the health tab, shows the
 * refresh spinner, reloads the page and scrolls to the top.
 */
class HomeRefreshRunnable(private val fragment: HealthFragment, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> fragment.updateBottomPadding()
            else -> {
                fragment.refreshLayout.isRefreshing = true
                fragment.homeHealthViewModel.refresh()
                fragment.onPopCompleted()
            }
        }
    }
}
