/*
 * A single function object whose behaviour depends on id. With id 0, it maps a region id to
 * LiveData of newsletters parsed from the cached row for that region's request URL. With any other
 * id, it treats the argument as a NewsletterQuery, launches subscribeNewsletter in the
 * repository's viewModelScope, and returns Unit.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import coroutines.CoroutineLauncher
import app.repository.NewsLettersParser
import com.lorlevex.news.server.Result
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged

class NewsletterLookupFunction(
    private val authRepository: AuthRepository,
    private val id: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (this.id) {
            0 -> {
                val regionId = value as String
                // An empty region id yields LiveData that already holds Result.Loading, and no
                // request is built.
                return if (regionId.isEmpty()) MutableLiveData(Result.Loading)
                else {
                    val newsletterRepository = authRepository.newsletterRepository
                    val call = newsletterRepository.api.newsletters(regionId)
                    val cache = newsletterRepository.newsletterCache
                    // The call is never executed here. Its request is built only for the URL,
                    // which is the key of the cached row.
                    val url = call.request().url.toString()
                    // distinctUntilChanged drops repeated equal rows before NewsLettersParser maps
                    // each row.
                    cache.dao.loadByUrl(url).distinctUntilChanged().map(NewsLettersParser(cache))
                }
            }
            else -> {
                // Any value that is not a NewsletterQuery throws ClassCastException here.
                val queryParams = value as NewsletterQuery
                val authRepository = this.authRepository
                CoroutineLauncher.launch(
                    authRepository.viewModelScope,
                    null,
                    null,
                    { subscribeNewsletter(queryParams, authRepository) },
                    3
                )
                return Unit
            }
        }
    }
}
