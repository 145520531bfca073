/*
 * Handles a confirmation dialog's result as a (request key, bundle) callback, choosing the work by
 * the action number it was built with; the request key is not read. Every branch acts only when
 * the bundle's CONFIRM_DIALOG_ACTION_KEY equals ACTION_POSITIVE_BUTTON_CLICK. Action 0 starts
 * deleteAccount for the fragment's account, 1 logs out and resets Clock when the fragment still
 * has a context, and any other value clears Glide's image caches when an activity is attached.
 */
package app.account

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.pipa.state.Clock
import com.bumptech.glide.Glide
import com.lorlevex.news.server.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DialogResultListener(
private val action: Int,
private val fragment: AccountManagementFragment


) : (String, Bundle) -> Unit  {

    override fun invoke(requestKey: String, bundle: Bundle) {
         when (action) {

             0 -> {

                 if (bundle.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") {

                     val account = fragment.accountInfo

                     if (account != null) {

                         val viewModel = fragment.accountManagementViewModel

                         // A missing summary or url becomes an empty string, so the delete is
                         // still requested rather than skipped.
                         val username = account.summary ?: ""

                         val authToken = account.url ?: ""

                         // Loading is set synchronously before the IO coroutine is launched, so
                         // observers see the pending state before deleteAccount runs.
                         viewModel.deleteAccountResult.value = Result.Loading

                         viewModel.viewModelScope.launch(Dispatchers.IO) {

                             viewModel.deleteAccount(username, authToken)
                         }

                     }

                 }

             }

             1 -> {

                 if (bundle.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK"
                     && fragment.context != null) {

                     fragment.accountManager.logout()

                     Clock.reset()
                 }
             }

             else -> {

                 if (bundle.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") {

                     val activity = fragment.activity

                     if (activity != null) {

                         // The memory cache is cleared right here on the calling thread.
                         Glide.get(fragment.requireContext()).clearMemory()

                         // the disk cache may only be cleared off the main thread
                         Thread { Glide.get(activity).clearDiskCache() }.start()
                     }
                 }

             }
         }
    }
}
