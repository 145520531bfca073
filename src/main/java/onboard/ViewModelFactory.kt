/*
 * Supplies the onboarding child view model for a numeric destination: 0 gives the sign-up model, 1
 * the login model and any other value the account model.
 */
package onboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.signup.AccountViewModel
import app.signup.LoginViewModel
import app.signup.OnboardingSignUpViewModel as SignUpViewModel

class ViewModelFactory(private val destination:Int,private val onboardFragment: OnboardFragment) :() -> ViewModel{
    override fun invoke(): ViewModel {
        return when(destination){
            0 -> {
                // The provider is scoped to onboardFragment, so repeated calls return the same
                // instance while that fragment's store lives.
                ViewModelProvider(onboardFragment)[SignUpViewModel::class.java]
            }
            1 -> {
                ViewModelProvider(onboardFragment)[LoginViewModel::class.java]
            }
            else -> {
                ViewModelProvider(onboardFragment)[AccountViewModel::class.java]
            }
        }
    }
}
