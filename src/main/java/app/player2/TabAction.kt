/*
 * Runs a tab-row action on DortaDexFragment: id 0 dismisses the tooltip and jumps to tab 1, and
 * any other id only dismisses it.
 */
package app.player2

class TabAction(
    val fragment: DortaDexFragment,
    val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                fragment.markShortsTooltipSeen()
                // Set before the pager moves, so notifyTabSelected and getCurrentChild both see
                // tab 1.
                fragment.selectedTab.intValue = 1
                fragment.outerViewPager.setCurrentItem(1, false)
                fragment.notifyTabSelected(1)
            }

            else -> {
                fragment.markShortsTooltipSeen()
            }
        }
    }
}
