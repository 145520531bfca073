/*
 * Hosts a registration screen with email sign-up, Google sign-in, a "log in instead" link, terms
 * and privacy links and an optional skip control. onCreate registers the back handler,
 * onCreateView inflates the layout into binding, and onViewCreated fills the remaining lateinit
 * fields, view models, spans, click listeners and observers. The Google account comes back through
 * onActivityResult and is posted to loginViewModel with the current regionId. Every method that
 * reads binding or trackingRepository depends on those two lifecycle callbacks having already run.
 */
package app.signup

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.AuthFlow
import app.analytics.DisplayMode
import app.analytics.LoginMethod
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.analytics.RetryMode
import app.analytics.ScreenName
import app.analytics.RegistrationAnalytics
import app.analytics.WallData
import app.offer.StringCallback
import app.container.AppContainer
import app.dialog.MessageDialogFragment
import app.dispatch2.EventTracker
import util.Logger2
import app.news.views.WallType
import app.onboarding.OnboardUtils
import app.region.RegionViewModel
import app.repository.AccountManager
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.FunctionObserver
import app.util2.AppUtils
import app.util2.ErrorResult2
import app.util2.SafeRange
import app.util2.LinkSpan2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.server.json.auth.SignUpResponse
import onboard.OnboardFragment
import onboard.OnboardViewModel

/**
 * The class is open and its two close methods can be overridden, but onActivityResult is final, so
 * subclasses cannot change how the Google result is handled.
 */
open class SignUpFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: OnboardingRegisterViews
    lateinit var myEvent: EventTracker
    lateinit var accountManager: AccountManager
    /**
     * Assigned in onViewCreated together with myEvent and accountManager, so
     * trackRegistrationFailed only works after the view exists.
     */
    lateinit var trackingRepository: d_2
    lateinit var signUpViewModel: OnboardingSignUpViewModel
    lateinit var loginViewModel: LoginViewModel
    /**
     * Non-null only when the parent fragment is an OnboardFragment; in that case it is scoped to
     * that parent, not to this fragment.
     */
    var ssoViewModel: OnboardViewModel? = null
    /**
     * Starts empty, and while it stays empty onActivityResult never posts a Google login request.
     */
    var regionId = ""
    /**
     * True only when the EXTRA_FROM argument equals "EXTRA_FROM_ONBOARD"; a missing argument
     * leaves from as "" and this false.
     */
    var fromOnboard = false
    lateinit var googleSignInClient: GoogleSignInClient

    var from = ""
    lateinit var backPressedCallback: BackPressedHandler

    // Page attributes from the hosting activity, or empty defaults
    val articleInfo: PageTrackingAttributes
        get() = (activity as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()

    /**
     * Only request code 1000 is handled here; every other result just goes to super.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the Google sign-in intent
        if (requestCode == 1000) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the catch
                // below logs its status code and nothing else happens.
                val account = task.getResult(ApiException::class.java)

                // The value forwarded is the server auth code, which Google Sign-In fills only
                // because the options built in onViewCreated call requestServerAuthCode.
                val idToken = account.serverAuthCode

                if (idToken != null) {
                    binding.loadingBar.visibility = View.VISIBLE
                    // The loading bar is already visible at this point; the request itself is
                    // posted only once a region is known.
                    if (regionId.isNotEmpty()) {
                        loginViewModel.googleLoginRequests.value = GoogleAuthenticationInput(idToken, regionId)
                    }
                }
            } catch (e: ApiException) {
                Logger2.e("SignUpFragment", "signInResult:failed code=" + e.statusCode)
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the handler and register it with the activity's dispatcher
        backPressedCallback = BackPressedHandler(this, 5)
        // Registering with this fragment as LifecycleOwner makes the dispatcher enable the
        // callback only while the fragment is started and remove it when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container itself.
        val view = inflater.inflate(R.layout.fragment_signup, container, false)
        binding = OnboardingRegisterViews(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. Initialize infrastructure from the app container
        val graph = AppContainer.appHelper.getInstance()
        // These run on every onViewCreated, so returning from the back stack reassigns them from
        // the container.
        myEvent = graph.appDataStore
        accountManager = graph.profileManager
        trackingRepository = graph.consentState

        // 2. Setup Toolbar
        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_apple)
        toolbar?.setNavigationOnClickListener(ClickHandler(this, 5))

        // 3. Navigation arguments
        arguments?.getString("EXTRA_FROM", "")?.let { from = it }
        // Recomputed on each view creation from the arguments bundle.
        fromOnboard = from == "EXTRA_FROM_ONBOARD"

        // 4. UI Setup for Spans (the logic to make the login link clickable)
        val loginText = getString(R.string.signup_already_account_login)
        val signUpText = getString(R.string.signup_to_login)
        // indexOf returns -1 when the phrase is absent, and createSpanRange then decides whether
        // to produce a range. For example, "Have an account? Log in" with "Log in" gives 17.
        val startIndex = loginText.indexOf(signUpText)
        val spannableString = SpannableString(loginText)
        val clickableSpan = LinkSpan(this, 1)

        // The third argument is the upper bound for the span end. Here it is the whole text
        // length, while the term link below is bounded by privacyStart. Any result other than
        // SafeRange leaves the text without a link.
        when (val result = AppUtils.createSpanRange(startIndex, signUpText.length, loginText.length)) {
            is SafeRange -> spannableString.setSpan(clickableSpan, result.safeStart, result.safeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            is ErrorResult2 -> Logger2.d("SignUpFragment", "descriptionSpannableString Fail, Error: " + result.errorMessage)
            else -> {}
        }
        // SpannableString text cannot change, so the INCLUSIVE flag used here and the EXCLUSIVE
        // flags used below behave the same.
        binding.digitalTitleText.text = spannableString
        // Without LinkMovementMethod the TextView does not deliver taps to clickable spans.
        binding.digitalTitleText.movementMethod = LinkMovementMethod.getInstance()

        // 5. SSO ViewModel Provider setup
        if (parentFragment !is OnboardFragment) {
            // skipText may be absent from the layout, hence the safe calls throughout.
            binding.skipText?.visibility = View.GONE
        } else {
            ssoViewModel = ViewModelProvider(requireParentFragment())[OnboardViewModel::class.java]
            // Runs on every view creation, so re-creating the view increments the parent's counter
            // again.
            ssoViewModel?.let { it.pendingAction++ }
            binding.skipText?.visibility = View.VISIBLE
            // When fromOnboard is false, step 11 later replaces this listener with
            // SignUpClickListener(this, 3).
            binding.skipText?.setOnClickListener(SignUpClickListener(this, 0))
        }

        // 6. ViewModel Setup with Tracking Logic
        signUpViewModel = ViewModelProvider(this)[OnboardingSignUpViewModel::class.java]
        signUpViewModel.index = 2
        val referrer = articleInfo.referrer
        // The screen-tracking call is skipped entirely when the view model reports isDisabled.
        if (!signUpViewModel.isDisabled) {
            val screenPath = signUpViewModel.buildRegisterPath()
            val repository = signUpViewModel.analyticsSession
            repository.q(ScreenName.APP_ONBOARDING, d_2.j(screenPath), screenPath, referrer)
        }

        // Scoped to this fragment, while RegionViewModel is scoped to the activity and shared with
        // its other fragments.
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        val regionViewModel = ViewModelProvider(requireActivity())[RegionViewModel::class.java]
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // re-created view does not stack duplicate handlers.
        regionViewModel.regionState.observe(viewLifecycleOwner, FunctionObserver(4, AuthResponseHandler(this, 0)))
        if (fromOnboard) {
            // ssVm is null when the parent is not an OnboardFragment, and then the wall's URL is
            // null.
            val ssVm = ssoViewModel
            // The onboarding flow passes its current URL as the wall's source URL
            signUpViewModel.wallData = WallData(
                RetryMode.SOFT,
                DisplayMode.ONBOARDING,
                AuthFlow.REGISTER,
                ssVm?.currentUrl
            )
            // The login view model gets the same WallData instance. On the non-onboarding path
            // neither field is set here.
            loginViewModel.attribution = signUpViewModel.wallData
        }
        // 7. Google Sign-In client setup
        binding.googleSignInButton.setOnClickListener(SignUpClickListener(this, 1))
        // DEFAULT_SIGN_IN covers the basic profile. requestServerAuthCode with the server client
        // ID is what makes serverAuthCode non-null in onActivityResult, and requestEmail adds the
        // address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope("profile"))
            .requestServerAuthCode(getString(R.string.google_auth_server_client_id))
            .requestEmail()
            .build()
        // The Google button listener was attached just above, but both statements run in this one
        // synchronous call, so no click can arrive before the client exists.
        googleSignInClient = GoogleSignIn.getClient(requireContext(), gso)

        binding.registerButton.setOnClickListener(SignUpClickListener(this, 2))

        // 9. Observers
        signUpViewModel.switchedData.observe(viewLifecycleOwner, FunctionObserver(4, AuthResponseHandler(this, 1)))

        // Receives the outcome of login requests posted from onActivityResult.
        loginViewModel.googleLoginResult.observe(viewLifecycleOwner, FunctionObserver(4, AuthResponseHandler(this, 2)))

        // 10. Description and Spannable Links
        val termsAndPrivacy: String = getString(R.string.signup_description)
        val hostActivity = requireActivity()
        val parent = parentFragment
        val onboard = fromOnboard
        val termsAndPrivacyDescriptionTextView = binding.registerDescriptionText
        val termText = hostActivity.getString(R.string.misc_term_condition)
        val privacyText = hostActivity.getString(R.string.signup_privacy_policy)
        // Example: in "Agree to Terms and Privacy Policy", termStart is 9 and privacyStart is 19;
        // the privacy text has length 14 and the whole string has length 33.
        val termStart = termsAndPrivacy.indexOf(termText)
        val privacyStart = termsAndPrivacy.indexOf(privacyText)
        val descriptionSpannable = SpannableString(termsAndPrivacy)
        // The final constructor argument is the only difference between the term span and the
        // privacy span.
        val termSpan = LinkSpan2(onboard, parent, hostActivity, 1)
        val privacySpan = LinkSpan2(onboard, parent, hostActivity, 0)

        // Bounding the term range by privacyStart keeps the term link from reaching into the
        // privacy text.
        when (val termRange = AppUtils.createSpanRange(termStart, termText.length, privacyStart)) {
            is SafeRange -> {
                val end = termRange.safeEnd
                val start = termRange.safeStart
                descriptionSpannable.setSpan(termSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A second span over the same range colours the link text; both spans must share
                // start and end.
                descriptionSpannable.setSpan(
                    ForegroundColorSpan(hostActivity.resources.getColor(R.color.onboard_hint)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            is ErrorResult2 -> Logger2.d("Utils", "setSpanForTermAndPrivacy Fail: Term, Error: " + termRange.errorMessage)
            else -> {}
        }

        // The privacy range may run up to the end of the description.
        when (val privacyRange = AppUtils.createSpanRange(privacyStart, privacyText.length, termsAndPrivacy.length)) {
            is SafeRange -> {
                val end = privacyRange.safeEnd
                val start = privacyRange.safeStart
                descriptionSpannable.setSpan(privacySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                descriptionSpannable.setSpan(
                    ForegroundColorSpan(hostActivity.resources.getColor(R.color.onboard_hint)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            is ErrorResult2 -> Logger2.d("Utils", "setSpanForTermAndPrivacy Fail: Privacy, Error: " + privacyRange.errorMessage)
            else -> {}
        }
        termsAndPrivacyDescriptionTextView.text = descriptionSpannable
        // Needed here too, for the same reason as on the login link.
        termsAndPrivacyDescriptionTextView.movementMethod = LinkMovementMethod.getInstance()

        // 11. Skip button
        if (!fromOnboard) {
            // On this path the listener is set even when step 5 has hidden the view.
            binding.skipText?.setOnClickListener(SignUpClickListener(this, 3))
        }

        // 12. Onboarding-only setup and root view setup
        if (fromOnboard) {
            // Runs only on the onboarding path.
            OnboardUtils.triggerSilentSignedInCheck(requireActivity(), false)
        }

        // Skipped when the fragment is no longer attached to an activity.
        activity?.let { WallType.setupRootView(it, view) }
    }

    /**
     * Does nothing when the host activity does not implement StringCallback.
     */
    open fun closeAuthFlow() {
        (activity as? StringCallback)?.onResult(null)
    }

    /**
     * Sends a "registration_failed" event with page attribution and campaign attributes. It needs
     * binding for the email fallback and trackingRepository to send the event.
     */
    fun trackRegistrationFailed(response: SignUpResponse?, errorMessage: String) {
        // articleInfo builds a new object on every read; reading it once keeps every attribute
        // from the same snapshot.
        val info = articleInfo

        // Optional values are added through ?.let, so a missing value leaves its key out of the
        // map instead of storing null.
        val properties = mutableMapOf<String, Any>().apply {
            put("device_category", "mobile")
            put("auth_method", LoginMethod.EMAIL)

            // 1. Email (From Response or UI)
            val email = response?.data?.userEmail
                ?: binding.emailEditText.text.toString()
            // Falls back to the email field's current text when the response, its data or
            // userEmail is null; that text may be empty.
            put("email", email)

            // 2. Error Message
            put("error_message", errorMessage)

            // 3. Article attribution
            put("post_id", info.post_id)
            put("title", info.title)
            put("primary_category", info.primary_category)
            put("primary_category_name", info.primary_category_name)
            put("primary_category_top_parent", info.primary_category_top_parent)

            info.is_premium_article?.let { put("is_premium_article", it) }

            put("publish_date", info.publish_date)
            put("cat_ids", info.cat_ids)
            put("all_term_ids", info.all_term_ids)
            put("tags_slugs", info.tags_slugs)
            put("current_url", info.current_url)
            info.author_names?.let { put("author_names", it) }
            info.referrer?.let { put("referrer", it) }

            // 4. UTM & SRC Tracking
            RegistrationAnalytics.getUtmSource()?.let { put("utm_source", it) }
            RegistrationAnalytics.getUtmMedium()?.let { put("utm_medium", it) }
            RegistrationAnalytics.getUtmCampaign()?.let { put("utm_campaign", it) }
            RegistrationAnalytics.getUtmContent()?.let { put("utm_content", it) }
            RegistrationAnalytics.getUtmTerm()?.let { put("utm_term", it) }
            // Unlike its neighbours, clean_url is always added.
            info.clean_url.let { put("clean_url", it) }
            // page_type is first passed through pageTypeOrNull and is left out when that returns
            // null.
            RegistrationAnalytics.pageTypeOrNull(info.page_type)?.let { put("page_type", it) }
            RegistrationAnalytics.getSrcTmp()?.let { put("src_tmp", it) }
            RegistrationAnalytics.getSrcCat()?.let { put("src_cat", it) }
            RegistrationAnalytics.getSrcUrl()?.let { put("src_url", it) }
            RegistrationAnalytics.getEaSrc()?.let { put("ea_src", it) }
            RegistrationAnalytics.getEaMed()?.let { put("ea_med", it) }
            RegistrationAnalytics.getEaCnt()?.let { put("ea_cnt", it) }

            // 5. Identity Logic
            RegistrationAnalytics.deviceId?.let { put("\$device_id", it) }
            // The dollar sign is escaped, so the keys are the literal "$device_id" and "$user_id"
            // rather than string templates.
            RegistrationAnalytics.userId?.let { put("\$user_id", it) }
        }

        // Every value is converted with toString before being attached, so a Boolean such as
        // is_premium_article is sent as "true" or "false".
        val event = MPEvent.Builder(
            "registration_failed",
            MParticle.EventType.Other
        )
            .customAttributes(properties.mapValues { it.value.toString() }).build()
        trackingRepository.z(event)
    }

    fun showMessage(message: String) {
        // Uses the activity's fragment manager under the tag "message"; requireActivity throws if
        // the fragment is detached.
        MessageDialogFragment.newInstance(message).show(requireActivity().supportFragmentManager, "message")
    }

    /** Closes the sign-up screen: its host, the activity as a StringCallback, takes it down (as back does). */
    open fun closeAuthScreen() {
        (activity as? StringCallback)?.onResult(null)
    }
}
