/*
 * Performs the name update for EditNameViewModel. invoke calls updateDisplayName; on a Success
 * whose status is "ok", it starts showMessage in the repository's appScope without waiting for it
 * to finish. Whatever updateDisplayName returned is then posted through updateResult.
 */
package app.signup

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GenericResponse
import kotlinx.coroutines.launch

class SaveNameLambda(
    private val viewModel: EditNameViewModel,
    private val firstName: String,
    private val lastName: String,
    private val authToken: String,
    private val accountId: Long
)  {
    suspend operator fun invoke() {
        val result = viewModel.repository.updateDisplayName(firstName,lastName,authToken)
        if (result is Result.Success<GenericResponse>) {
            val status = result.data.status
            if ("ok" == status) {
                val repository = viewModel.repository
                repository.appScope.launch(repository.sessionManager) {
                    repository.showMessage(firstName,lastName,accountId)
                }
            }
        }
        viewModel.updateResult(result)
    }
}
