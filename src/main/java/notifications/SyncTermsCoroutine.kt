/*
 * Fetches the term list from the server and mirrors it into the local term table. New ids are
 * inserted with the server's mute value and their list position as display order. Known ids are
 * rewritten only when their name, description, avatar or order differs. Ids missing from the reply
 * are deleted. A failed fetch posts the exception message as the error.
 */
package notifications

import app.model.NotificationTermEntity
import com.lorlevex.news.server.Result

class SyncTermsCoroutine(private val viewModel: NotificationSettingsViewModel) {
    suspend operator fun invoke() {
        when (val result = viewModel.repository.fetchNotificationTerms()) {
            is Result.Success -> {
                val displayOrderMap = mutableListOf<Long>()
                result.data.forEachIndexed { index, term ->
                    var termEntity = viewModel.repository.notificationTermDao.getNotificationTerm(term.id)
                    // Collects every returned id, in server order, for the delete step below.
                    displayOrderMap.add(term.id)
                    if (termEntity == null) {
                        termEntity =
                            NotificationTermEntity(term.id, term.name, term.description, term.avatar, term.isUnMute, index)
                        viewModel.repository.notificationTermDao.insert(termEntity)
                    } else {
                        // The stored mute value is never overwritten here, so a choice made
                        // locally survives a sync.
                        if (termEntity.name != term.name || termEntity.description != term.description || termEntity.avatar != term.avatar || termEntity.displayOrder != index) {
                            viewModel.repository.notificationTermDao.updateNotificationTerm(term.name, term.description, term.avatar, index, term.id)
                        }
                    }
                }

                // Remove terms that the server no longer returns
                viewModel.repository.notificationTermDao.deleteNotificationTermsNotIn(displayOrderMap)
            }
            is Result.Error -> {
                // postValue is used because this runs on the IO dispatcher.
                viewModel.errorMessage.postValue(result.exception?.message)

            }
            Result.Loading -> {}
        }
    }
}
