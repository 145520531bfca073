/*
 * Calls owner.refresh() whatever value it receives.
 */
package app.rentals

internal class RefreshLambda<T>(
    private val arity: Int,
    private val owner: PostActionsViewModel,
) : suspend (T) -> Unit {

    override suspend fun invoke(value: T) {
        owner.refresh()
    }
}
