/*
 * Wraps four query inputs into a QueryParams through a suspending invoke call.
 */
package app.author.ui

private class ParamsLambda {
    suspend operator fun invoke(
        termInfo: TermInfo,
        token: String,
        limit: Int,
        authorId: Int
    ) = QueryParams(termInfo, token, limit, authorId)
}
