/*
 * Shows a settings list of either account entries or legal pages, chosen by the management type
 * argument, and keeps it in step with several view models. onViewCreated wires the views and view
 * models. Each emission of the activity-scoped account state rebuilds the item list through
 * buildMenuItems and submits it to the SettingsAdapter. The developer-options flag, switched on by
 * a matching password in submit, feeds the same rebuild, while the sign-in flag updates email
 * items in place. Dialog outcomes arrive through result listeners registered in onCreate, and
 * helper observers receive the deletion result and the local subscription list.
 */
package app.account

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.AppPreferences
import app.billing.BillingViewModel
import app.billing.SubscriptionViewModel
import app.account.SubscriptionViewModel as AccountViewModel
import app.container.AppContainer
import devoptions.DeveloperOptionsViewModel
import app.dialog.TextSubmitListener
import app.dispatch2.EventTracker
import app.model.ArticleState
import app.model.PlaySubscription
import app.repository.AccountManager
import app.ui.BackPressedHandler
import androidx.fragment.app.setFragmentResultListener
import java.util.concurrent.ExecutorService

class AccountManagementFragment : Fragment(), TextSubmitListener,
    ResettableConfig {

    /**
     * Anchor view for showSnackbar, assigned in onViewCreated; calling showSnackbar before that
     * throws because the property is lateinit.
     */
    lateinit var rootView: View
    internal lateinit var adapter: SettingsAdapter

    /**
     * 1 selects account entries and 2 selects legal pages; onViewCreated overwrites it from the
     * arguments.
     */
    private var managementType = 1
    /**
     * Last account state delivered by the observer, kept so the developer-options observer can
     * rebuild without a new emission; it becomes null when the observer delivers null.
     */
    var accountInfo: ArticleState? = null
    /**
     * The list last handed to the adapter; the sign-in observer walks it to update email items.
     */
    var items: List<AccountManagementItem> = emptyList()
    var hasAccount = false
    /** The play subscriptions last loaded for the account. */
    var playSubscriptions: List<PlaySubscription> = emptyList()

    internal lateinit var progressBar: ProgressBar

    internal lateinit var accountManagementViewModel: AccountManagementViewModel
    private lateinit var developerOptionsViewModel: DeveloperOptionsViewModel

    internal lateinit var accountViewModel: AccountViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel

    internal lateinit var dataHelper: d_2

    // Turns on the developer options when the entered password matches
    override fun submit(enterPassword: String) {
        // The comparison is exact and case-sensitive; any other input only shows the
        // wrong-password toast and leaves the setting unchanged.
        if (enterPassword == "<developer-options-password>") {
            developerOptionsViewModel.updateSetting(true)
            Toast.makeText(requireContext(), R.string.developer_options_enabled, Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(requireContext(), R.string.wrong_password, Toast.LENGTH_SHORT).show()
        }
    }

    private lateinit var prefs: AppPreferences
    lateinit var accountManager: AccountManager

    /**
     * Fixed tracking attributes for this screen: no post id or title, one value shared by url,
     * clean url and page type, and no referrer.
     */
    override fun defaultConfig(): PageTrackingAttributes =
        PageTrackingAttributes(
            post_id = 0,
            title = "",
            current_url = "customer_portal",
            clean_url = "customer_portal",
            page_type = "customer_portal",
            referrer = null
        )

    internal lateinit var factory: EventTracker
    private lateinit var executor: ExecutorService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 13))

        // Each request key gets its own listener instance, told apart by its first argument.
        setFragmentResultListener("AccountManagementFrag_REQUEST_KEY_LOG_OUT", DialogResultListener(1, this))
        setFragmentResultListener("AccountManagementFrag_REQUEST_KEY_DELETE_CACHE", DialogResultListener(2, this))
        setFragmentResultListener("AccountManagementFrag_REQUEST_KEY_DELETE_USER", DialogResultListener(0, this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_account_management, container, false)

    /**
     * startTime is stamped when the view is created and lastTime each time the menu is built from
     * account state; elapsedRealtime keeps both unaffected by wall-clock changes.
     */
    internal var startTime: Long = 0
    internal var lastTime: Long = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startTime = SystemClock.elapsedRealtime()

        dataHelper = AppContainer.appHelper.getInstance().consentState

        // A missing argument, as with newInstance, falls back to 1.
        managementType = arguments?.getInt("extra_management_type") ?: 1
        progressBar = view.findViewById(R.id.progressBar)

        AppContainer.appHelper.getInstance().let { container ->
            prefs = container.sharedPrefs
            accountManager = container.profileManager
            factory = container.appDataStore
            executor = container.executor
        }

        // Scoped to the activity, so the account state is shared with that activity's other
        // fragments; the two view models below are scoped to this fragment instead.
        accountViewModel = ViewModelProvider(requireActivity())[AccountViewModel::class.java]

        accountManagementViewModel = ViewModelProvider(this)[AccountManagementViewModel::class.java]

        developerOptionsViewModel = ViewModelProvider(this)[DeveloperOptionsViewModel::class.java]

        rootView = view.findViewById(R.id.account_management_home)

        view.findViewById<TextView>(R.id.title).visibility =
            if (managementType == 1) View.VISIBLE else View.GONE
        val toolBar = view.findViewById<Toolbar>(R.id.toolbar)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // With no item animator, list updates apply without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = SettingsAdapter(activity, this)
        recyclerView.adapter = adapter

        // Every emission resets the toolbar title; a null state still clears accountInfo but
        // leaves the previous list on screen.
        accountViewModel.scope.observe(viewLifecycleOwner) { info ->
            toolBar.setTitle(if (managementType == 1) R.string.account_info else R.string.legal)
            accountInfo = info
            info?.let {
                items = buildMenuItems(info)
                lastTime = SystemClock.elapsedRealtime()
                adapter.submitList(items)
            }
        }

        // Only enabling rebuilds the list, and only once accountInfo exists; turning the option
        // off keeps the developer entry until the next account emission. The flag is stored first
        // so buildMenuItems sees it.
        developerOptionsViewModel.developerOptions.observe(viewLifecycleOwner) { isEnabled ->
            developerOptionsEnabled = isEnabled
            if (isEnabled) {
                accountInfo?.let {
                    items = buildMenuItems(it).also { array ->
                        adapter.submitList(array)
                    }
                }
            }
        }

        // Changes the email items already in the list rather than submitting a new list.
        accountManagementViewModel.isSignedInLive.observe(viewLifecycleOwner) {
            for (entry in items) {
                if (entry is AccountManagementEmailItem) {
                    entry.setPinActive(it)
                }
            }
        }

        // Each new distinct signed-in state hides the progress bar.
        accountManagementViewModel.signedInStateLive.observe(viewLifecycleOwner) {
            progressBar.visibility = View.GONE
        }
        accountManagementViewModel.deleteAccountResult.observe(viewLifecycleOwner) { AccountResultHandler(this, 2)(it) }

        // Without an attached activity, the subscription setup below is skipped.
        val activity = activity ?: return

        ViewModelProvider(this, AppViewModelFactory(3))[BillingViewModel::class.java]

        subscriptionViewModel = ViewModelProvider(activity, AppViewModelFactory(4))[SubscriptionViewModel::class.java]

        // The subscription view model is scoped to the activity, so clearing it first stops a list
        // from an earlier instance of this fragment from reaching the new observer as its first
        // value.
        subscriptionViewModel.localSubs.value = emptyList()
        subscriptionViewModel.localSubsLive.observe(viewLifecycleOwner, AccountLoadObserver(this, 0))
    }

    /**
     * Read by buildMenuItems and updated by the developer-options observer before it rebuilds.
     */
    internal var developerOptionsEnabled = false
    /** The switch state that AccountResultHandler kind 1 hands on. */
    var isEnabledFlag = false

    // Type 1 lists the account entries, type 2 the legal pages; any other type stays empty
    fun buildMenuItems(accState: ArticleState): ArrayList<AccountManagementItem> {
        val itemList = ArrayList<AccountManagementItem>()

        // For type 1 the order is name, email, change password, developer options, delete account.
        // An unpinned state with developer options on yields only the developer entry; with them
        // off, the list is empty.
        if (managementType == 1) {
            if (accState.isPinned) {
                val userName = accState.title ?: ""
                val lastNames = accState.author ?: ""
                // With title "A" and author "B" the name reads "A B"; with a null or empty author
                // it is just "A".
                val displayName = if (lastNames.isNotEmpty()) "$userName $lastNames" else userName

                val fullNameTitle = resources.getString(R.string.full_name)
                itemList.add(AccountManagementNameItem(fullNameTitle, displayName))
                val emailTitle = resources.getString(R.string.user_account)
                val userEmail = accState.summary ?: ""
                // The email item carries the state's rank, and the sign-in observer later updates
                // it in place.
                itemList.add(AccountManagementEmailItem(emailTitle, userEmail, accState.rank))
                val passwordTitle = resources.getString(R.string.change_password)
                itemList.add(AccountManagementItem(113, passwordTitle))
            }

            if (developerOptionsEnabled) {
                val developerOptionsTitle = resources.getString(R.string.developer_options)
                itemList.add(AccountManagementItem(131, developerOptionsTitle))
            }

            if (accState.isPinned) {
                val deleteAccountTitle = resources.getString(R.string.delete_account)
                itemList.add(AccountManagementItem(128, deleteAccountTitle))
            }
        } else if (managementType == 2) {
            // Type 2 ignores the account state and always lists a heading plus three entries.
            val legalInfoTitle = resources.getString(R.string.setting_legal)
            itemList.add(AccountManagementTitleItem(legalInfoTitle))

            val termsOfServiceTitle = resources.getString(R.string.mis_terms_of_services)
            itemList.add(AccountManagementItem(110, termsOfServiceTitle))

            val privacyPolicyTitle = resources.getString(R.string.privacy_policy)
            itemList.add(AccountManagementItem(111, privacyPolicyTitle))

            val copyrightPolicyTitle = resources.getString(R.string.copyright_policy)
            itemList.add(AccountManagementItem(112, copyrightPolicyTitle))
        }

        return itemList
    }

    companion object {
        /** The account entries: without arguments the management type stays 1. */
        @JvmStatic
        fun newInstance() = AccountManagementFragment()
    }

    /**
     * Does nothing when detached. The bar is anchored to the activity's bottom navigation view,
     * found by id, so it appears above that view.
     */
    fun showSnackbar(message: String) {
        activity?.let {
            Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .apply {
                    anchorView = it.findViewById(R.id.bottom_navigation)
                    show()
                }
        }
    }
}
