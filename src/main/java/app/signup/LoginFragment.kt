/*
 * Runs a login screen: it collects an email and a password, checks them through LoginViewModel and
 * sends a request only when the device is online and a region id has arrived. onViewCreated does
 * the wiring. It pulls repositories from AppContainer, saves region updates into regionId, uses
 * the navigation argument to pick onboarding attribution, makes part of the description text
 * clickable and observes both login results. Each result hides the progress frame and then either
 * calls dismissLogin or shows a MessageDialogFragment. dismissLogin passes null to the host
 * activity when it is a StringCallback, and the back handler also ends there.
 */
package app.signup

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import app.analytics.AuthFlow
import app.analytics.DisplayMode
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.RetryMode
import app.analytics.ScreenName
import app.analytics.WallData
import app.billing.SubscriptionViewModel
import app.container.AppContainer
import app.dialog.MessageDialogFragment
import app.helpers.CommonUtils
import util.Logger2
import app.offer.StringCallback
import app.region.RegionViewModel
import app.repository.AccountManager
import app.news.views.WallType
import app.ui.binding.DetailScreenBinding
import app.util2.AppUtils
import app.util2.ErrorResult2
import app.util2.SafeRange
import onboard.OnboardFragment
import onboard.OnboardViewModel

class LoginFragment : Fragment() {

    // ── View / ViewModel ──────────────────────────────────────────────────────
    private var _binding: DetailScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    /**
     * Assigned in onViewCreated, so attemptLogin or any observer must not run before then.
     */
    lateinit var loginViewModel: LoginViewModel
    val accountViewModel: AccountViewModel by viewModels()

    // ── Repositories ──────────────────────────────────────────────────────────
    lateinit var trackingRepository: d_2
    lateinit var accountManager: AccountManager

    // ── Launchers ─────────────────────────────────────────────────────────────
    private lateinit var loginLauncher: ActivityResultLauncher<Intent>

    // ── Navigation arguments ──────────────────────────────────────────────────
    private var from: String? = null
    /**
     * True only when the EXTRA_FROM argument equals "EXTRA_FROM_ONBOARD"; it decides whether
     * onViewCreated sets onboarding attribution.
     */
    var fromOnboard = false
    /**
     * Set only when the parent fragment is an OnboardFragment; otherwise it stays null and the
     * attribution gets a null URL.
     */
    var onboardViewModel: OnboardViewModel? = null

    /**
     * Stays empty until the region observer sends a value longer than one character. While it is
     * empty, attemptLogin refuses and shows the network message.
     */
    var regionId: String = ""

    /**
     * One listener serves labelView, root, divider and titleView. Views whose id is neither
     * btn_login nor tv_skip do nothing on click.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.btn_login -> attemptLogin()
            R.id.tv_skip -> dismissLogin()
        }
    }

    // Attributes of the hosting activity, or empty defaults
    fun getAttributes(): PageTrackingAttributes =
        (activity as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle and enabled from the start, so a back press closes the
        // login through dismissLogin instead of the default back action.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismissLogin()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent and bound right away; the returned root becomes the fragment's
        // view.
        _binding = DetailScreenBinding.bind(inflater.inflate(R.layout.fragment_login, null, false))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view is not kept; binding throws after this until
        // the view is created again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = AppContainer.appHelper.getInstance()
        trackingRepository = container.consentState
        accountManager = container.profileManager

        accountManager.currentAccount

        // Creates the subscription view model for this fragment up front
        ViewModelProvider(this, AppViewModelFactory(4))[SubscriptionViewModel::class.java]
        // Scoped to this fragment, so region state is observed only while this view's lifecycle is
        // active.
        val viewModel2 = ViewModelProvider(this)[RegionViewModel::class.java]

        // Null, empty and one-character values are ignored. For example "U" leaves regionId
        // unchanged and "US" replaces it.
        viewModel2.regionState.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {

            } else {
                if (it.length > 1) {
                    regionId = it
                }

            }

        })
        // With no arguments, from stays null and fromOnboard becomes false.
        arguments?.let { from = it.getString("EXTRA_FROM") }
        fromOnboard = from == "EXTRA_FROM_ONBOARD"
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // Read before labelView's visibility is set further down, so this reflects the layout's
        // starting visibility.
        loginViewModel.skipEnabled = binding.labelView.isVisible
        loginViewModel.onboardingStep = 2

        // ── Analytics ─────────────────────────────────────────────────────────
        val attributes: PageTrackingAttributes = getAttributes()


        // Sends the onboarding screen event only when the view model allows onboarding; the URL
        // built here is sent both raw and passed through d_2.j.
        if (!loginViewModel.onboardingDisabled) {
            val navBarType = loginViewModel.buildLoginUrl()
            loginViewModel.analytics.q(
                ScreenName.APP_ONBOARDING,
                d_2.j(navBarType),
                navBarType,
                attributes.referrer
            )
        }

        // Uses the parent's view model so this screen reads the same currentUrl as the enclosing
        // onboarding flow.
        if (parentFragment is OnboardFragment) {
            onboardViewModel = ViewModelProvider(requireParentFragment())[OnboardViewModel::class.java]
        }

        // Onboarding entry is attributed as a soft retry, onboarding display, register flow,
        // tagged with the parent's current URL.
        if (fromOnboard) {
            loginViewModel.attribution = WallData(
                RetryMode.SOFT,
                DisplayMode.ONBOARDING,
                AuthFlow.REGISTER,
                onboardViewModel?.currentUrl
            )
        }

        (binding.footerView as Toolbar).setNavigationIcon(R.drawable.ic_arrow_back_apple)
        (binding.footerView as Toolbar).setNavigationOnClickListener {
            // Goes through the back dispatcher, so the callback registered in onCreate handles the
            // toolbar arrow too.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        val descriptionString = getString(R.string.create_account_description)
        val dataString = getString(R.string.login_sign_up_here)

        // Gives -1 when the sign-up phrase is not in the description; that value goes to
        // createSpanRange unchanged, and the when below handles whichever result comes back.
        val index = descriptionString.indexOf(dataString)


        val descriptionSpannableString = SpannableString(descriptionString)
        val mosClickableSpan = LinkSpan(this, 0)

        AppUtils.createSpanRange(
            start = index,
            length = dataString.length,
            contentLength = descriptionString.length
        ).apply {
            when (this) {
                is SafeRange -> {
                    // The inclusive flags let text typed at either edge join the span.
                    descriptionSpannableString.setSpan(
                        mosClickableSpan,
                        this.safeStart,
                        this.safeEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }

                is ErrorResult2 -> {
                    Logger2.log("LoginFragment", "descriptionSpannableString Fail, Error: " + this.errorMessage)
                }
            }

            // The text is set in both branches, so the description still appears without the link
            // when the range fails.
            binding.subtitleView.setText(descriptionSpannableString)
            binding.subtitleView.movementMethod = LinkMovementMethod.getInstance()
            // labelView shows only inside the onboarding parent and is hidden otherwise.
            if (parentFragment is OnboardFragment) {

                onboardViewModel = ViewModelProvider(requireParentFragment())[OnboardViewModel::class.java]
                binding.labelView.visibility = View.VISIBLE
            } else {
                binding.labelView.visibility = View.GONE
            }
        }

        binding.labelView.setOnClickListener(clickListener)
        binding.root.setOnClickListener(clickListener)
        binding.divider.setOnClickListener(clickListener)
        (binding.contentLayout as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Returning true consumes the GO action so the keyboard does nothing more with it.
                attemptLogin()
                true
            } else false
        }
        binding.titleView.setOnClickListener(clickListener)

        // requireActivity would throw if the fragment were detached, hence the isAdded check.
        if (isAdded) {
            app.window.WindowModes.setMode(requireActivity(), false)
        }

        activity?.let { activity -> WallType.setupRootView(activity, view) }

        // True closes the screen. False keeps it open and shows a fixed "try again in a few
        // minutes" message.
        loginViewModel.googleLoginResult.observe(viewLifecycleOwner) {
            binding.frameLayout.visibility = View.GONE
            if (it)
                dismissLogin()
            else
                showMessage(
                    message = getString(R.string.in_progress_failed_please_wait_few_min)
                )
        }

        // A null error means success. Any other value is shown to the user as given.
        loginViewModel.loginResult.observe(viewLifecycleOwner) { error ->
            binding.frameLayout.visibility = View.GONE
            if (error == null)
                dismissLogin()
            else
                showMessage(message = error)
        }
    }

    /**
     * Shown on the activity's fragment manager under the tag "message".
     */
    fun showMessage(message: String) {
        val dialog = MessageDialogFragment.newInstance(message)
        dialog.show(requireActivity().supportFragmentManager, "message")
    }

    /**
     * Tracking runs before any check, so every press is recorded even when the login is refused.
     */
    fun attemptLogin() {
        val attributes = getAttributes()
        loginViewModel.trackPageView("Continue")
        trackingRepository.o(attributes.current_url)

        // Both conditions must hold. Online with regionId "" still shows the network-unavailable
        // message.
        if (AppUtils.hasInternetConnection(requireContext()) && regionId.length>0) {
            val email = (binding.engagementBar as EditText).text.toString()
            val password = (binding.contentLayout as EditText).text.toString()
            val pair = loginViewModel.validateCredentials(email, password)
            // A request is sent only when neither field has an error; the progress frame stays
            // visible until a result observer hides it.
            if (pair.emailError == null && pair.passwordError == null) {
                binding.frameLayout.visibility = View.VISIBLE
                loginViewModel.loginRequests.value = AuthenticationInput(email, password, regionId)
            } else {
                // Each field's error state is set on its own. The message depends on emptiness: an
                // empty email gets invalid_email_empty, a badly formed one gets
                // invalid_email_format.
                AppUtils.setInputErrorState(
                    context = context,
                    isError = pair.emailError != null,
                    toShowLayout = binding.bottomFrame as TextInputLayout,
                    toShowTextView = binding.bodyView,
                    textResId = if (email.isEmpty()) R.string.invalid_email_empty else R.string.invalid_email_format
                )

                AppUtils.setInputErrorState(
                    context = context,
                    isError = pair.passwordError != null,
                    toShowLayout = binding.recyclerList as TextInputLayout,
                    toShowTextView = binding.captionView,
                    textResId = if (password.isEmpty()) R.string.invalid_password_empty else R.string.invalid_email_password_wrong
                )
            }

        } else {
            showMessage(
                message = getString(R.string.network_not_available)
            )
        }
    }

    /**
     * Does nothing when the host activity is not a StringCallback.
     */
    internal fun dismissLogin() {
        (activity as? StringCallback)?.onResult(null)
    }
}
