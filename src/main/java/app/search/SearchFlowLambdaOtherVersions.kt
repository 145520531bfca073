// The account-repository overload of SearchFlowLambda: code from another version of the app (its
// AccountRepository keeps a currentValue state that this version's AuthRepository doesn't hold);
// nothing calls it. Kept outside the build for good (README).
package app.search

import app.repository.AccountRepository
import kotlinx.coroutines.flow.FlowCollector

// On failure, falls back to the repository's current value.
suspend fun FlowCollector<String>.SearchFlowLambda(accountRepository: AccountRepository) =
    emit(accountRepository.currentValue.value)
