/*
 * Bundles a result with the email-verified flag, starting as Loading and unverified.
 */
package app.account

import com.lorlevex.news.server.Result

data class UiState(
    val result: Result<*> = Result.Loading,
    val isEmailVerified: Boolean = false,
)
