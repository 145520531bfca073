/*
 * Searches newsletters for a NewsletterQuery and publishes the Result through
 * newsletterSearchResult.i, which is this function's only output.
 */
package app.account

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse

suspend fun subscribeNewsletter(queryParams: NewsletterQuery, authRepository: AuthRepository) {
    // An empty email, region or list set, or an unchanged query, short-circuits to an empty
    // Success without calling searchNewsletters.
    val result = if (queryParams.email.isEmpty() || queryParams.regionId.isEmpty() || queryParams.listIds.isEmpty() || !queryParams.dataChanged)
        Result.Success(NewsLettersSearchResponse())
    else
        authRepository.newsletterRepository.searchNewsletters(
            queryParams.email,
            queryParams.regionId,
            queryParams.listIds
        )

    authRepository.newsletterSearchResult.i(result)
}
