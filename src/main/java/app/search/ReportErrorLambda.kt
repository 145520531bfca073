/*
 * Runs the block and, if it returns an error result, writes the exception message into
 * selectedCategory.
 */
package app.search

import com.lorlevex.news.server.Result

suspend fun ReportErrorLambda(
    viewModel: SearchResultsViewModel,
    block: suspend () -> Result<*>
) {
    val result = block()
    if(result is Result.Error)
        // A null exception or a null message is written as an empty string.
        viewModel.selectedCategory.setValue(result.exception?.message ?: "")
}
