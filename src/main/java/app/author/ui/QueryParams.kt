/*
 * Groups a term query's inputs; loadTermInfoAction destructures only the first three.
 */
package app.author.ui

data class QueryParams(val termInfo: TermInfo, val userId: String, val page: Int, val tryAgainCount: Int)
