package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.BillingViewModel
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import app.pipa.state.PipaViewModel

/**
 * The app's view model factory: [kind] names the model it makes from AppContainer's services
 * (3: BillingViewModel, 4: SubscriptionViewModel, 7: PipaViewModel).
 */
class r1_2(private val kind: Int) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val container = AppContainer.appHelper.getInstance()
        val model: ViewModel = when (kind) {
            3 -> BillingViewModel(
                container.userAccountRepository,
                container.consentState,
                container.billingClientLifecycle,
                container.billingClientLifecycle.purchases,
                container.billingClientLifecycle.productDetailsMap,
                container.userAccountRepository.subscriptionsFlow,
                container.sharedPrefs,
            )
            4 -> SubscriptionViewModel(container.userAccountRepository)
            7 -> PipaViewModel(container.taskQueue, container.pipaRepository, container.analyticsDelegate)
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
        if (!modelClass.isInstance(model)) throw IllegalArgumentException("Unknown ViewModel class")
        return model as T
    }
}
