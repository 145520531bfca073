/*
 * Builds one view model per factory, chosen by the kind code given at construction and wired from
 * the shared AppContainer's repositories and services. create reads the container on each call and
 * builds the model for that kind. It then checks the requested class against what it built, so a
 * kind-3 factory asked for a SubscriptionViewModel throws rather than returning the wrong type.
 */
package androidx.fragment.app

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.BillingViewModel
import app.billing.CounterState
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import app.pipa.state.PipaViewModel
import app.health.PostEngagementViewModel
import app.health.PostsViewModel
import app.repository.AccountRepository
import app.social.ApiResponseCallback

/**
 * The app's view model factory: [kind] names the model it makes from AppContainer's services
 * (2: the article screen's NotificationViewModel, 3: BillingViewModel, 4: SubscriptionViewModel, 7: PipaViewModel, 8: the health screen's
 * PostsViewModel, 9: its PostEngagementViewModel).
 */
class AppViewModelFactory(private val kind: Int) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val container = AppContainer.appHelper.getInstance()
        // Kinds 1, 5 and 6 fall to the else branch and throw, like any other code without a
        // branch.
        val model: ViewModel = when (kind) {
            2 -> app.article.NotificationViewModel(
                container.contentRepository,
                container.profileManager,
                AccountRepository.getInstance(),
                container.sharedPrefs,
                app.repository.BookmarkRepository.instance.get(container.application),
                container.consentState,
            )
            3 -> BillingViewModel(
                container.userAccountRepository,
                container.consentState,
                container.billingClientLifecycle,
                container.billingClientLifecycle.purchases,
                // Its observers read the product details as a CounterState: value 0 carrying the map.
                MediatorLiveData<CounterState>().apply { addSource(container.billingClientLifecycle.productDetailsMap) { value = CounterState(0).apply { map = it } } },
                container.userAccountRepository.subscriptionsFlow,
                container.sharedPrefs,
            )
            4 -> SubscriptionViewModel(container.userAccountRepository)
            7 -> PipaViewModel(container.taskQueue, container.pipaRepository, container.analyticsDelegate)
            8 -> PostsViewModel(
                container.contentRepository,
                AccountRepository.getInstance(),
                ApiResponseCallback(container.contentRepository),
                container.golangService,
                container.epochBaseApi2,
            )
            // Kinds 8 and 9 each build their own ApiResponseCallback over the content repository
            // rather than sharing one.
            9 -> PostEngagementViewModel(container.profileManager, ApiResponseCallback(container.contentRepository))
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
        // An unknown kind has already thrown above. A known kind whose model is not an instance of
        // modelClass throws here, so the unchecked cast below never hands back a mismatched type.
        if (!modelClass.isInstance(model)) throw IllegalArgumentException("Unknown ViewModel class")
        return model as T
    }
}
