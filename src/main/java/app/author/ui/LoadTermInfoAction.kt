/*
 * Fetches one page of a term's posts on the IO dispatcher and posts the Result to the view model's
 * resultLiveData. If the parameters fail validation, no fetch runs and Result.Loading is posted
 * instead.
 */
package app.author.ui

import com.lorlevex.news.server.Result
import app.repository.TermPostsFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadTermInfoAction(params: QueryParams, viewModel: TermPostsViewModel) {

    fun getResultLoading() = Result.Loading

    val (termInfo, userId, page) = params
    // All three checks must pass, so page 0 or an empty userId alone yields Loading.
    val result = if (termInfo.isValid() && page > 0 && userId.isNotEmpty()) {
            val repository = viewModel.authorRepository
            withContext(Dispatchers.IO) {
                TermPostsFetcher(repository,
                    termInfo.termId,
                    termInfo.urlPath,
                    termInfo.slug,
                    termInfo.slugType,
                    page,
                    userId
                ).fetch(this)
            }
        } else getResultLoading()

    viewModel.resultLiveData.postValue(result)
}
