/*
 * Handles the two buttons of the notification step. Type 0 records a SaveContinue click and sends
 * termSettingsSaved, while any other type records Skip and sends termSettings. Both pass a
 * TermsResultCallback to receive the server's result.
 */
package onboard

import android.view.View

class OnboardClickListener(
    private val fragment: OnboardNotificationFragment,
    private val adapter: NotificationTermAdapter,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.viewModel.trackElementClick("SaveContinue", elementList = fragment.buildElementList())
                fragment.viewModel.updateNotificationTerms(adapter.termSettingsSaved, TermsResultCallback(fragment))
            }
            else -> {
                fragment.viewModel.trackElementClick("Skip", elementList = fragment.buildElementList())
                fragment.viewModel.updateNotificationTerms(adapter.termSettings, TermsResultCallback(fragment))
            }
        }
    }
}
