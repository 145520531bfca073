/*
 * Holds the state of the notification-settings screen: the term list, the loading and error flags,
 * and the isUpdated signal. Terms come from two sources, the local database and the cached server
 * reply, and are merged into one MediatorLiveData where the latest emission from either source
 * wins. applyMuteStatus can also overwrite that list. syncTerms refreshes the database through
 * SyncTermsCoroutine. updateNotificationSettings sends the chosen ids to the server, and
 * MuteStatusUpdateCallback turns the reply into a database write plus the isUpdated or error
 * flags.
 */
package notifications

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.analytics.PageTrackingAttributes
import app.container.AppContainer
import app.container.DefaultCacheHolder
import app.util.setMutedNotificationTerms
import com.braze.Braze
import com.google.gson.reflect.TypeToken
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.json.NotificationTerm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.TimeZone

class NotificationSettingsViewModel(application: Application) : AndroidViewModel(application) {
    val repository = AppContainer.appHelper.getInstance().contentRepository
    val oneTrustUtils = AppContainer.appHelper.getInstance().consentState
    /**
     * MuteStatusUpdateCallback launches its database write in this scope after a successful
     * upload.
     */
    val appScope = DefaultCacheHolder.defaultCache

    // Terms stored in the local database
    val dbTerms: LiveData<List<NotificationTerm>> = repository.notificationTermDao.getAllTerms()
        .asLiveData()
        .distinctUntilChanged()
        .map { entities -> entities.map { it.toNotificationTerm() } }

    // Terms from the cached server response of the term list request
    val remoteTerms: LiveData<List<NotificationTerm>> = repository.webService.getNotificationTermList().let { call ->
        val responseCache = repository.adsSettingsCache
        // The call is only used to build its request URL, which serves as the cache key; it is
        // never executed here.
        val url = call.request().url.toString()
        // The cached JSON is a list of this element type; a missing entry gives an empty list.
        val type = TypeToken.getParameterized(List::class.java, NotificationTerm::class.java).type
        responseCache.dao.flowJson(url)
            .distinctUntilChanged()
            .map { cached -> responseCache.gson.fromJson<List<NotificationTerm>>(cached as String?, type) ?: emptyList() }
    }
    /**
     * The list starts empty so observers see a value before either source emits. Each source
     * replaces the whole list.
     */
    private val terms = MediatorLiveData<List<NotificationTerm>>(emptyList())
    /**
     * Drops repeated equal lists, for example when the database and the cache emit the same terms
     * one after the other.
     */
    val distinctTerms = terms.distinctUntilChanged()

    val isLoading = MutableLiveData(false)

    val errorMessage = MutableLiveData<String?>(null)

    val hasError = MutableLiveData<Boolean>(false)
    /**
     * Stays -1 until set from outside; it goes into the tracked page URL.
     */
    var onboardingIndex = -1

    init {
        val dbObserver = Observer<List<NotificationTerm>> { list ->
            terms.value = list
        }
        val networkObserver = Observer<List<NotificationTerm>> { list ->
            terms.value = list
        }
        terms.addSource(dbTerms, dbObserver)
        terms.addSource(remoteTerms, networkObserver)
    }

    val isUpdated = MutableLiveData<Boolean>(false)

    fun trackNotificationElement(elementType: String, actions: String? = null, elementName: String? = null) {
        // With onboardingIndex 2, this gives "onboarding/2/notification".
        val pageViewCleanUrl = "onboarding/$onboardingIndex/notification"
        val pageViewCurrentUrl = d_2.j(pageViewCleanUrl)
        oneTrustUtils.n("OnboardingNotificationPage", null, elementType, actions,
            null, elementName, PageTrackingAttributes(current_url = pageViewCurrentUrl,
                clean_url = pageViewCleanUrl, page_type = "app_onboarding"))
    }

    fun syncTerms() {
        // SyncTermsCoroutine does not clear this flag. applyMuteStatus and
        // MuteStatusUpdateCallback do.
        isLoading.value = true
        errorMessage.value = null
        viewModelScope.launch(Dispatchers.IO) {
            SyncTermsCoroutine(this@NotificationSettingsViewModel).invoke()
        }
    }

    /**
     * Does nothing unless both arguments are non-null; otherwise it clears isLoading. On Success
     * it replaces the list with the result's terms, taking isUnMute from muteStatus wherever the
     * id is present. For example, {5: false} switches term 5 off and leaves every other term as
     * returned. Error and Loading leave the list unchanged.
     */
    fun applyMuteStatus(muteStatus: Map<Long, Boolean>?, result: Result<List<NotificationTerm>>?) {
        if (muteStatus != null && result != null) {
            isLoading.value = false

            when (result) {
                is Result.Success -> {
                    terms.value = result.data.map { term ->
                        muteStatus[term.id]?.let { muteValue ->
                            term.copy(isUnMute = muteValue)
                        } ?: term
                    }
                }

                is Result.Error -> {

                }

                Result.Loading -> {}
            }
        }
    }

    /**
     * Saves the terms whose ids [termIds] lists, comma-separated, as on and the others as off. The
     * outcome reaches the screen through isUpdated and errorMessage, so the callback does nothing.
     */
    fun saveChanges(termIds: String) {
        // "3,,7" gives {3: true, 7: true}. Empty pieces are dropped, duplicates collapse, and a
        // non-numeric piece makes toLong throw NumberFormatException.
        val selected = termIds.split(",").filter { it.isNotEmpty() }.associate { it.toLong() to true }
        updateNotificationSettings(selected, object : ResultCallback<Map<Long, Boolean>> {
            override fun onResult(result: Result<Map<Long, Boolean>>) = Unit
        })
    }

    fun updateNotificationSettings(muteStatusHashMap: Map<Long, Boolean>, callback: ResultCallback<Map<Long, Boolean>>) {
        isLoading.value = true
        // Resetting the flag here means a later true can only come from this save.
        isUpdated.value = false

        // Only ids whose value is true are sent, wrapped in parentheses. For example, {3: true, 7:
        // false, 9: true} gives "(3,9)", and an empty or all-false map gives "()".
        val allIds: String = muteStatusHashMap.filter { it.value }.keys.joinToString(",", "(", ")")

        // These are the same ids without the parentheses, "3,9" in that example.
        val mutedIds = muteStatusHashMap.filter { it.value }.keys.joinToString(",")
        val currentUser = Braze.getInstance(getApplication<Application>()).currentUser
        // With no current Braze user, only the server call below is made.
        if (currentUser != null) {
            setMutedNotificationTerms(mutedIds, currentUser)
        }
        val context: Context = getApplication<Application>()
        val responseCallback = MuteStatusUpdateCallback(this, callback, muteStatusHashMap)
        val deviceInfo = repository.accountManager
        val deviceId = deviceInfo.generateDeviceId()
        // The reply reaches MuteStatusUpdateCallback. An FCM token missing from preferences is
        // sent as an empty string.
        repository.aiTestWebService.updateNotificationSetting(
            "www.newsportal.example", "eet", context.packageName, TimeZone.getDefault().id, deviceId,
            deviceInfo.getUserId(), repository.preferences.sharedPreferences.getString("fcm_token", ""),
            "fcm", allIds
        ).enqueue(responseCallback)
    }
}
