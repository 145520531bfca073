/*
 * Holds the notification center's state: a loading flag, an unread count, and a list that is
 * re-read from the repository's local store each time unreadCount changes; creating it also asks
 * the repository for the first page.
 */
package notifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import com.lorlevex.news.db.entities.NotificationEntity
import app.container.AppContainer
import app.repository.ContentRepository

class NotificationsViewModel(application: Application): AndroidViewModel(application) {

    //region App Container

    // Analytics
    val analytics = AppContainer.appHelper.getInstance().consentState
    val repository: ContentRepository = AppContainer.appHelper.getInstance().contentRepository
    //endregion

    val unreadCount = MutableLiveData<Int>(0)
    val loading = MutableLiveData<Boolean>(false)

    val notifications: LiveData<List<NotificationEntity>>

    init {
        // Load first page
        repository.fetchNotifications(null)

        val state = unreadCount
        // switchMap drops the old source on each count change; distinctUntilChanged suppresses
        // emissions equal to the previous list.
        notifications = state.switchMap { count -> repository.localNotifications(count) }.distinctUntilChanged()
    }
}
