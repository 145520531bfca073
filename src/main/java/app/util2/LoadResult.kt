/*
 * Immutable result record passed to ResultListener; only type is required, and catId defaults to
 * Int.MIN_VALUE.
 */
package app.util2

data class LoadResult(
    @JvmField val type: Int,
    @JvmField val articleId: Long = 0L,
    @JvmField val catId: Int = Int.MIN_VALUE,
    @JvmField val extras: Map<*, *> = emptyMap<Any?, Any?>()
) {
    override fun toString(): String =
        "Result(type=$type, articleId=$articleId, catId=$catId, extras=$extras)"
}
