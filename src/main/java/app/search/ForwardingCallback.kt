/*
 * Passes each search post UI state it receives straight to the owner's renderState.
 */
package app.search

class ForwardingCallback(
    private val owner: SearchFragment2,
    private val rootIndex: Int
) : Function1<SearchPostUiState, Unit> {
    override fun invoke(value: SearchPostUiState) {
        owner.renderState(value)
    }
}
