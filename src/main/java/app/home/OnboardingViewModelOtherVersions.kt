// Two blocks of OnboardingViewModel from another version of the home screen: the onboarding feed
// list (newsLiveData: NewsFeed, UserState.FirstVisit/Subscriber, AccountRepository.getUserState,
// the repository's onboarding feeds and observeFeeds) and the first-visit popup request that the
// same user state drives. This version's repositories hold no user state of that kind and no feed
// model, and no app code reads newsLiveData. Kept outside the build for good (README).
package app.home

import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

private fun OnboardingViewModel.otherVersions() {
    /**
     * A FirstVisit user gets new-user feeds and a Subscriber gets subscriber feeds; every other
     * state gets the normal feeds. Eagerly starts collecting at once with a null initial value.
     * distinctUntilChanged keeps observeFeeds from being re-subscribed when the same feed list
     * repeats. orEmpty turns a null result into an empty list.
     */
    val newsLiveData: LiveData<List<NewsFeed>> = settingsRepository.getUserState()
        .map { userState ->
            if (userState != UserState.FirstVisit) {
                if (userState is UserState.Subscriber) {
                    newsRepository.onboardingFeedsForSubscribers()
                } else {
                    newsRepository.normalOnboardingFeeds()
                }
            } else {
                newsRepository.onboardingFeedsForNewUsers()
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
        .asLiveData()
        .distinctUntilChanged()
        .switchMap { feeds -> newsRepository.observeFeeds(feeds) }
        .map { feeds -> feeds.orEmpty() }

    /**
     * This only ever sets popupFlow to true, never back, so one first visit keeps the popup
     * requested. The resulting StateFlow is discarded; Eagerly just keeps the side effect
     * collecting for the lifetime of viewModelScope.
     */
    init {
        settingsRepository.getUserState()
            .map { userState -> userState == UserState.FirstVisit }
            .onEach { isFirstVisit ->
                if (isFirstVisit) {
                    mutablePopupFlow.value = true
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }
}
