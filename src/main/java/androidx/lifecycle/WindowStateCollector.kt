package androidx.lifecycle

import app.search.SearchFragment2
import kotlinx.coroutines.flow.FlowCollector
import util.DeviceUtils

/**
 * Collectors of the activity's window state (StateViewModel.uiStateFlow) that capture one screen;
 * [kind] picks the body. Kind 3: each new window state makes the search results check the tablet
 * layout again, as a configuration change does, and re-lay out the list when it flipped. Kind 6
 * (AuthorFragment, through ActivityStateCollector) has no body here: it is left to that screen's
 * part.
 */
class WindowStateCollector(private val owner: Any, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind != 3) return
        val fragment = owner as SearchFragment2
        val tablet = DeviceUtils.isTablet(fragment.requireActivity())
        if (tablet != fragment.isTablet) {
            fragment.isTablet = tablet
            fragment.setupLayoutManager()
            fragment.searchPostAdapter.tabletMode = tablet
            fragment.searchPostAdapter.notifyItemRangeChanged(0, fragment.searchPostAdapter.itemCount)
        }
    }
}
