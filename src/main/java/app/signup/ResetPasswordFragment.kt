/*
 * Drives a password-reset page. The user's email is checked on the device and then posted to
 * ResetPasswordViewModel.resetRequest, and the page observes resetState to switch to a link-sent
 * view or to show the returned error. The submit button, the resend link and the keyboard Done
 * action all lead to submitEmail, and hasRequested tells the observer whether a result belongs to
 * a resend. The views are looked up in onViewCreated, which must run before submitEmail or the
 * observer.
 */
package app.signup

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.MessageDialogFragment
import app.news.views.WallType
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import onboard.OnboardFragment
import onboard.OnboardScreen
import onboard.OnboardViewModel
import app.util2.AppUtils

class ResetPasswordFragment : Fragment(R.layout.fragment_reset_password) {

    /**
     * Set only when the page is hosted inside an OnboardFragment; while it is null, back and the
     * toolbar pop the back stack instead.
     */
    private var parentViewModel: OnboardViewModel? = null
    internal lateinit var tvTitle: TextView
    internal lateinit var tvDescription: TextView
    internal lateinit var tvEmail: TextView
    internal lateinit var etEmailEditText: EditText
    internal lateinit var tilEmailInputLayout: TextInputLayout
    internal lateinit var tvInvalidEmailDescription: TextView
    internal lateinit var btnSubmit: Button
    internal lateinit var tvEmailReceiveDescription: TextView
    internal lateinit var tvResentLink: TextView
    internal lateinit var pbResentLoading: ProgressBar
    internal lateinit var pbLoadingProgressBar: ProgressBar
    private lateinit var viewModel: ResetPasswordViewModel

    /**
     * True when the current request came from the resend link, in which case the observer leaves
     * the link-sent texts as they are.
     */
    internal var hasRequested: Boolean = false
    private var isInitialized = false
    /**
     * Email of the last request sent, copied into tvEmail on success, so the page shows the
     * address actually used even if the field was edited since.
     */
    internal var lastEmail: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so it only intercepts back presses
        // while the fragment is started. Back returns to the login page, or pops this page when it
        // has no onboarding parent.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentViewModel?.updateScreen(OnboardScreen.LOGIN, null, null) ?: parentFragmentManager.popBackStack()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_apple)
        toolbar.setNavigationOnClickListener{
            parentViewModel?.updateScreen(OnboardScreen.LOGIN, null, null) ?: parentFragmentManager.popBackStack()
        }

        // Scoped to this fragment, so the request and its result outlive configuration changes of
        // this page.
        viewModel = ViewModelProvider(this).get(ResetPasswordViewModel::class.java)
        // The onboarding view model is shared only when the direct parent is an OnboardFragment.
        // Otherwise it stays null, and back and the toolbar pop this page from the fragment manager.
        if (parentFragment is OnboardFragment) {
            parentViewModel = ViewModelProvider(requireParentFragment()).get(OnboardViewModel::class.java)
        }
        tvTitle = view.findViewById(R.id.tv_title)
        tvDescription = view.findViewById(R.id.tv_description)
        tvEmail = view.findViewById(R.id.tv_email)
        etEmailEditText = view.findViewById(R.id.et_email)
        tilEmailInputLayout = view.findViewById(R.id.til_email)
        tvInvalidEmailDescription = view.findViewById(R.id.tv_invalid_email_description)
        btnSubmit = view.findViewById(R.id.btn_submit)
        tvEmailReceiveDescription = view.findViewById(R.id.tv_email_receive_description)
        tvResentLink = view.findViewById(R.id.btn_resent_link)
        pbResentLoading = view.findViewById(R.id.pb_resent_loading)
        pbLoadingProgressBar = view.findViewById(R.id.pb_loading)

        // A fresh submit clears hasRequested, so a success switches the page into its link-sent
        // form.
        btnSubmit.setOnClickListener {
            hasRequested = false
            submitEmail()
        }
        // Resending sets hasRequested, so a success only hides the spinners and keeps the current
        // texts.
        tvResentLink.setOnClickListener {
            hasRequested = true
            submitEmail()
        }

        // The result is a pair of message and success flag: first is shown as the error text, and
        // second picks the success or error layout. Both spinners are hidden on any result.
        viewModel.resetState.observe(viewLifecycleOwner) {
            pbLoadingProgressBar.visibility = View.GONE
            pbResentLoading.visibility = View.GONE
            val context = context
            val colorStateList =
                if (it.second) {
                    tvInvalidEmailDescription.visibility = View.GONE
                    // Only a first request rewrites the texts; for example, submit and then resend
                    // switches to the link-sent texts once, and the resend result leaves them
                    // unchanged.
                    if (!hasRequested) {
                        tvEmailReceiveDescription.visibility = View.VISIBLE
                        tvEmail.text = lastEmail
                        tvDescription.text = getString(R.string.email_receive_link)
                        tvResentLink.text = getString(R.string.resent_link)
                    }
                    context?.getColorStateList(R.color.text_input_layout_selector)
                } else {
                    tvEmailReceiveDescription.visibility = View.GONE
                    tvInvalidEmailDescription.apply {
                        visibility = View.VISIBLE
                        text = it.first
                    }
                    context?.getColorStateList(R.color.text_input_layout_error_selector)
                }

            // The same selector colours the default hint, the hint and the box stroke, so the
            // whole field turns normal or error coloured together.
            colorStateList?.let {
                tilEmailInputLayout.apply {
                    setDefaultHintTextColor(it)
                    setBoxStrokeColorStateList(it)
                    setHintTextColor(it)
                }
            }
        }
        // Done on the keyboard submits without touching hasRequested, so its result is shown as
        // for whichever button was used last.
        etEmailEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitEmail()
                true
            } else false
        }
        activity?.let {
            WallType.setupRootView(it, view)
        }
    }

    fun submitEmail() {
        // Without a connection, only a message dialog is shown, and the field, colours and
        // spinners stay as they were.
        if (AppUtils.hasInternetConnection(requireContext())) {
            val email = etEmailEditText.text.toString()
            // An input that fails LoginViewModel.EMAIL_PATTERN gets the invalid_email text as
            // errorMessage; a null errorMessage means the email passed.
            val errorMessage = if (LoginViewModel.EMAIL_PATTERN.matcher(email).matches()) {
                null
            } else {
                viewModel.getApplication<Application>().resources.getString(R.string.invalid_email)
            }
            val pass = errorMessage == null
            if (pass) {
                // Hide the soft keyboard before sending the request
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(requireView().windowToken, 0)
                pbLoadingProgressBar.visibility = View.VISIBLE
                lastEmail = email
                // Setting the value triggers the view model's switchMap, and the result arrives
                // later in the resetState observer. This is setValue, so it must run on the main
                // thread, as the listeners that call it do.
                viewModel.resetRequest.value = ResetPasswordRequest(email)
            }

            // The field is recoloured here from the local check alone; the observer recolours it
            // again once the result arrives.
            val colorStateList = context?.let {
                ContextCompat.getColorStateList(it, if (pass) R.color.text_input_layout_selector else R.color.text_input_layout_error_selector)
            }
            colorStateList?.let {
                tilEmailInputLayout.apply {
                    setDefaultHintTextColor(it)
                    setBoxStrokeColorStateList(it)
                    setHintTextColor(it)
                }
            }
            // For example, a failing input gives pass false, the error selector and the
            // invalid_email text shown, and no request is sent.
            if (!pass) {
                tvInvalidEmailDescription.text = errorMessage
                tvInvalidEmailDescription.visibility = View.VISIBLE
            } else {
                tvInvalidEmailDescription.visibility = View.GONE
            }
        }
        else {
            val errorMessage = getString(R.string.network_not_available)
            MessageDialogFragment.newInstance(errorMessage).show(requireActivity().supportFragmentManager, "message")
        }
    }
}
