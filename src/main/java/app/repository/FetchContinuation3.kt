package app.repository

/**
 * Continuation for AccountRepository.searchNewsletters. On re-entry all arguments are passed as
 * null.
 */
class FetchContinuation3(private val owner: AccountRepository) {
    var result: Any? = null

    /**
     * Stores the resumed result and re-enters [AccountRepository.searchNewsletters].
     */
    suspend operator fun invoke(value: Any?): Any? {
        result = value
        return owner.searchNewsletters(null, null, null)
    }
}
