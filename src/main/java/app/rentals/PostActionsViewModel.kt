package app.rentals

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.analytics.PageTrackingAttributes
import app.background.AppSettings
import app.container.AppContainer
import app.feed.PlayablePost
import app.model.ArticleState
import com.lorlevex.news.features.rentals.MyRentalsAdapter.ViewItem
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/**
 * The My rentals screen's state: the load [result], the user's rented items ([rentals]) with their
 * rows ([items]), the same rows as posts for paging in the detail screen ([extras]), and the
 * account that was asked for ([user]; isPinned means signed in).
 */
class RentalsState(
    val result: Result<*>,
    val rentals: List<GetAccessibleForUserResponse.Data>,
    val items: List<Item>,
    val extras: List<PlayablePost>,
    val user: ArticleState,
)

/**
 * Loads the signed-in user's rentals and purchases from the subscription server, again on each
 * account change and each flip of [refreshToggle] (pull to refresh).
 */
class PostActionsViewModel(application: Application) : AndroidViewModel(application) {

    private val container = AppContainer.appHelper.getInstance()
    val repository = container.contentRepository
    val postRepository = container.contentRepository
    private val analytics = container.consentState

    /** Flipped by the screen to load the rentals again. */
    val refreshToggle = MutableStateFlow(false)

    /** Whether the screen is laid out for a tablet; the fragment sets it from its configuration. */
    val tabletState = MutableStateFlow(false)

    val rentalsState: LiveData<RentalsState> =
        combine(container.profileManager.accountLiveData.asFlow(), refreshToggle) { account, _ ->
            account ?: container.profileManager.currentAccount
        }.asLiveData().switchMap { user ->
            liveData(Dispatchers.IO) {
                emit(RentalsState(Result.Loading, emptyList(), emptyList(), emptyList(), user))
                emit(load(user))
            }
        }

    /** Loads again with the same account. */
    fun refresh() {
        refreshToggle.value = !refreshToggle.value
    }

    fun trackPostAction(elementName: String, elementType: String, currentPageAttributes: PageTrackingAttributes) {
        analytics.n(elementName, "CategoryPageButton", elementType, null, null, null, currentPageAttributes)
    }

    private suspend fun load(user: ArticleState): RentalsState {
        // A signed-out user has no rentals to ask for.
        val result: Result<GetAccessibleForUserResponse> = if (!user.isPinned) {
            Result.Success(GetAccessibleForUserResponse())
        } else {
            try {
                val regionId = AppSettings(getApplication()).getRegionId()
                val response = container.subsApi.getAccessibleForUser(regionId, container.profileManager.getAuthToken()).execute()
                if (response.isSuccessful) {
                    Result.Success(response.body() ?: GetAccessibleForUserResponse())
                } else {
                    Result.Error(Exception(response.message()))
                }
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
        val rentals = (result as? Result.Success)?.data?.items.orEmpty()
        val items = rentals.map { Item(it, PostCountBookmarks(it.postId?.toLongOrNull() ?: 0L)) }
        return RentalsState(result, rentals, items, items.map { ViewItem(65, it) }, user)
    }
}
