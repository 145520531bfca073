/*
 * Returns a copy of a UiState in which only the shorts list is replaced and every other field is
 * carried over unchanged.
 */
package app.dortadex

class ShortsResultMapper() {
    fun map(state: UiState, newShorts: List<Any?>): UiState {
        return UiState(
            getTermPostsListResult = state.getTermPostsListResult,
            items = state.items,
            programs = state.programs,
            hasMoreItems = state.hasMoreItems,
            adsSettings = state.adsSettings,
            swipeablePostIds = state.swipeablePostIds,
            shorts = newShorts,
        )
    }
}
