/*
 * Sets the sign-in flag from the repository's sign-up device lookup for the account's url.
 */
package app.account

import com.lorlevex.news.server.Result
import app.model.ArticleState

// Marks whether the account was signed up from this app
internal suspend fun SignUpDeviceCheck(
    accountManagementViewModel: AccountManagementViewModel,
    articleState: ArticleState
) {
    accountManagementViewModel.apply {
        // setValue needs the main thread, which holds when this is launched from viewModelScope. A
        // success whose device text contains the fixed package string gives true, a missing device
        // value gives null, and any other result gives false.
        isSignedIn.setValue(
            when (
                val res = repository.fetchSignUpDeviceInfo(articleState.url ?: "")
            ) {
                is Result.Success -> {
                    res.data.signupDevice?.contains("com.example.news")
                }
                else -> false
            }
        )
    }
}
