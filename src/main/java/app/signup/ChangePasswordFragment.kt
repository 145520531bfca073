/*
 * Lets the user set a new password, either after a reset, using the "resetPasswordToken" argument,
 * or while signed in, using the account's auth token. onViewCreated resolves the token and its
 * kind, binds the input fields and attaches listeners to the submit button and the confirm field's
 * editor action. It also observes the view model's result. submitNewPassword checks connectivity
 * and validates both fields. Only when both checks pass does it show the progress bar and launch
 * the view model's submitPasswordChange with the kind, password and token.
 */
package app.signup

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.consent.ui.ClickRouter
import app.container.AppContainer
import app.coroutines.LambdaDispatcher
import app.dialog.MessageDialogFragment
import app.repository.AccountManager
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.util2.AppUtils
import com.lorlevex.news.R
import kotlinx.coroutines.launch

class ChangePasswordFragment : Fragment(R.layout.fragment_profile_change_password) {

    /**
     * All lateinit fields are set in onViewCreated, so calling submitNewPassword before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel : ChangePasswordViewModel
    lateinit var loadingProgressBar: ProgressBar
    lateinit var newPasswordEditText : EditText
    lateinit var confirmPasswordEditText : EditText
    lateinit var token : String
    /**
     * 0 when token is the account's auth token, 1 when it is a reset token taken from the
     * arguments.
     */
    var tokenKind: Int = 0
    lateinit var accountManager : AccountManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // handle back presses while this fragment is active
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 1))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).also {
            it.setNavigationIcon(R.drawable.ic_arrow_back_apple)
            it.setNavigationOnClickListener(ClickHandler(this, 1))
        }

        accountManager = AppContainer.appHelper.getInstance().profileManager

        // A password reset token passed in the arguments is used as is; without one the
        // account's auth token is used
        val resetToken = arguments?.getString("resetPasswordToken") ?: ""
        // A missing argument and an empty one both take the auth-token path.
        if (resetToken.isEmpty()) {
            // no password reset token, use the auth token
            this.tokenKind = 0
            this.token = accountManager.getAuthToken()
        } else {
            this.tokenKind = 1
            this.token = resetToken
        }
        // Scoped to this fragment, so the same view model is returned across configuration changes
        // while the fragment lives.
        viewModel = ViewModelProvider(this)[ChangePasswordViewModel::class.java]

        this.newPasswordEditText = view.findViewById(R.id.new_password)
        this.confirmPasswordEditText = view.findViewById(R.id.confirm_new_password)
        this.loadingProgressBar = view.findViewById(R.id.loading)

        view.findViewById<Button>(R.id.submit).setOnClickListener(ClickRouter(this, 2))

        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and is not doubled when the view is recreated.
        viewModel.changePasswordResult.observe(viewLifecycleOwner, ObserverAdapter(LambdaDispatcher(this, 8)))

        confirmPasswordEditText.setOnEditorActionListener(EditorActionListener(this, 0))
    }

    fun showMessage(message: String) {
        MessageDialogFragment.newInstance(message)
            .show(requireActivity().supportFragmentManager, "message")
    }

    fun submitNewPassword() {
        // Without a connection nothing is validated or sent; only the network dialog is shown.
        if (AppUtils.hasInternetConnection(requireContext())) {
            val newPassword = newPasswordEditText.text.toString()
            val confirmPassword = confirmPasswordEditText.text.toString()
            val newPasswordError: String? =
                if (newPassword == null) {
                    viewModel.getApplication<Application>().resources.getString(R.string.invalid_password)
                } else {
                    // check password length
                    val length = newPassword.length
                    // The bounds are inclusive: 5 and 20 characters pass, while 4 or 21 get the
                    // length error.
                    if (length < 5 || length > 20) {
                        viewModel.getApplication<Application>().resources.getString(R.string.invalid_password_length)
                    } else {
                        null // valid password
                    }
                }
            val passwordMatchError: String? =
                if (newPassword == confirmPassword) {
                    null // password match, no error
                } else {
                    viewModel.getApplication<Application>().resources.getString(R.string.invalid_confirm_password)
                }
            // Both checks run before either error is shown, so a too-short password that also
            // mismatches marks both fields at once, and nothing is sent.
            if (newPasswordError != null || passwordMatchError != null) {
                if (newPasswordError != null) {
                    newPasswordEditText!!.error = newPasswordError
                }
                if (passwordMatchError != null) {
                    confirmPasswordEditText.error = passwordMatchError
                }
            } else {
                loadingProgressBar.setVisibility(View.VISIBLE)
                val changePasswordViewModel = viewModel
                // The token and kind are copied into locals so the coroutine uses the values
                // current at submit time.
                val currentToken = token
                val kind = tokenKind
                // Launched on the view model's own scope and dispatcher.
                changePasswordViewModel.scope.launch(changePasswordViewModel.dispatcher) {
                    changePasswordViewModel.submitPasswordChange(kind, newPassword, currentToken)
                }
            }
        } else {
            showMessage(getString(R.string.network_not_available))
        }
    }
}
