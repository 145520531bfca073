package app.signup

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies either the view model store (even kinds below 15) or the default
 * creation extras of a lazily resolved store owner.
 */
class ViewModelStoreLambda(
    private val lazyViewModel: Lazy<*>,
    private val kind: Int,
) : () -> Any {

    /**
     * The lazy value must be a ViewModelStoreOwner, or the cast throws; without a default factory,
     * empty extras are returned.
     */
    override fun invoke(): Any {
        return when (kind) {
            // Odd kinds, negative kinds and kinds above 14 get the creation extras.
            0, 2, 4, 6, 8, 10, 12, 14 -> (lazyViewModel.value as ViewModelStoreOwner).viewModelStore
            else -> ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
