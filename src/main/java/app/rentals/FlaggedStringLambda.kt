/*
 * Packs three arguments into a LiveDataObserver; a null first argument throws
 * NullPointerException.
 */
package app.rentals

internal class FlaggedStringLambda : suspend (String?, String?, Boolean) -> LiveDataObserver {

    override suspend fun invoke(first: String?, second: String?, third: Boolean): LiveDataObserver {
        return LiveDataObserver(first!!, second, third)
    }
}
