package app.signup

import android.view.View
import com.lorlevex.news.R
import onboard.OnboardScreen as AuthDestination

/**
 * OnClickListener of [ResetPasswordFragment].
 *
 * Kind 0: when [ResetPasswordFragment.hasRequested] is true, goes back to the login screen;
 * otherwise [ResetPasswordFragment.submitEmail] is called.
 * Any other kind requests the reset link again for the last e-mail.
 */
class OnboardClickListener(val fragment: ResetPasswordFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
   when (kind) {
       0 -> {
           if (fragment.hasRequested) {
               val parentModel = fragment.parentViewModel
               // Without a parent view model, falls back to the fragment manager.
               if (parentModel != null) {
                   parentModel.updateScreen(AuthDestination.LOGIN, null, null)
               } else {
                   fragment.parentFragmentManager.popBackStack()
               }
           } else {
               fragment.submitEmail()
           }
       }

       else -> {
           // Marks the fragment initialized before the resend request is issued.
           fragment.isInitialized = true

           fragment.viewModel.resetRequest.update(ResetPasswordRequest(fragment.lastEmail))

           // Shows the progress indicator and recolours the resend button once the request has
           // been sent.
           fragment.pbResentLoading.visibility = View.VISIBLE
           fragment.btnResentLink.setTextColor(fragment.resources.getColor(R.color.onboard_hint))

       }
   }
    }
}
