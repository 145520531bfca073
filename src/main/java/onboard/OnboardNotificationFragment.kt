/*
 * Shows the onboarding page where the user picks which notification terms to receive.
 * onViewCreated gets this page's NotificationSettingsViewModel and the OnboardViewModel shared
 * through the parent fragment, wires the term list, registers observers and only then calls
 * syncTerms. Each distinctTerms emission stores the terms and rebuilds the adapter's
 * id-to-isUnMute map. A click on pagerView saves the checked ids as a comma-joined string, and an
 * isUpdated value of true moves onboarding on through the shared view model. Header and toolbar
 * clicks pop the parent back stack according to the shared offerShown and settingsLoaded flags.
 */
package onboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ScreenName
import app.ui2.SkipAction
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.window.WindowModes
import app.ui.binding.ScreenBinding
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.server.json.NotificationTerm
import notifications.NotificationSettingsViewModel

class OnboardNotificationFragment : Fragment() {

    /**
     * Assigned in onViewCreated from the app container's appDataStore.
     */
    lateinit var viewModelFactory: EventTracker

    lateinit var viewModel: NotificationSettingsViewModel

    lateinit var onboardViewModel: OnboardViewModel

    /**
     * Non-null only between onCreateView and onDestroyView; the observers below are tied to
     * viewLifecycleOwner, so their binding!! calls only run while the view exists.
     */
    internal var binding: ScreenBinding? = null

    /**
     * Latest list from distinctTerms; until the first emission it is empty, so getSelectedTermIds
     * returns "".
     */
    internal var notificationTerms: List<NotificationTerm> = listOf()

    private var isFirstRun = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_choose_notification, container, false)
        binding = ScreenBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            // onViewCreated runs once per view, so the window mode is set again each time the page
            // comes back to the foreground; isAdded guards requireActivity, which throws when the
            // fragment is detached.
            WindowModes.setMode(requireActivity(), false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this)[NotificationSettingsViewModel::class.java]
        // Feeds the page path built below, giving "onboarding/4/notification".
        viewModel.onboardingIndex = 4

        // Scoped to the parent fragment, so every onboarding page reads and writes the same
        // offerShown and settingsLoaded flags.
        onboardViewModel = ViewModelProvider(requireParentFragment())[OnboardViewModel::class.java]

        val notificationTermAdapter = NotificationTermAdapter(this)
        (binding!!.recyclerView as RecyclerView).itemAnimator = null
        (binding!!.recyclerView as RecyclerView).adapter = notificationTermAdapter

        viewModelFactory = AppContainer.appHelper.getInstance().appDataStore

        binding!!.headerView.setOnClickListener {
            handleOptionClick()
        }

        // True only when the parent back stack holds more than one entry, meaning an earlier page
        // exists to return to.
        val showBack = this.parentFragmentManager.backStackEntryCount > 1

        if (!onboardViewModel.offerShown) {
            // The back arrow is added only when no offer was shown, settings are not loaded and an
            // earlier page exists; otherwise this code leaves the toolbar without a navigation
            // action.
            if (!onboardViewModel.settingsLoaded && showBack) {
                (binding!!.toolbar as Toolbar).setNavigationIcon(R.drawable.ic_arrow_back_apple)
                (binding!!.toolbar as Toolbar).setNavigationOnClickListener { handleOptionClick() }
            }
        }

        binding!!.pagerView.setOnClickListener {
            // Sends the checked ids, for example "3,7" when terms 3 and 7 are checked.
            viewModel.saveChanges(getSelectedTermIds())
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (it != null) {
                Toast.makeText(requireActivity(), "Error - $it", Toast.LENGTH_LONG).show()
            }
        }

        viewModel.isUpdated.observe(viewLifecycleOwner) {
            // A null or false value does nothing; only an explicit true advances.
            if (it != null && it) {
                goToOffer()
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (it != null) {
                // While loading, the content is hidden and the indicator shown; afterwards the
                // reverse.
                binding!!.rootView.visibility = if (it) View.GONE else View.VISIBLE
                binding!!.loadingIndicator.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        viewModel.distinctTerms.observe(viewLifecycleOwner) {
            it.let {
                notificationTerms = it
                // Each emission replaces the adapter's map with the server's isUnMute values, so
                // toggles not yet saved are lost.
                notificationTermAdapter.termSettingsSaved = getSavedTerms(it)
            }
        }

        // Called after the observers are registered.
        viewModel.syncTerms()

        val currentPage = "onboarding/${viewModel.onboardingIndex}/notification"
        viewModel.oneTrustUtils.q(
                ScreenName.APP_ONBOARDING,
                d_2.j(currentPage),
                currentPage,
                null)
        if (isAdded) {
            WindowModes.setMode(requireActivity(), false)
        }
    }


    /**
     * Runs when saveChanges reports success through isUpdated.
     */
    private fun goToOffer() {
        // The onboarding pages advance through the view model: after this last page, a skip
        // finishes onboarding (OnboardFragment.handleAction).
        onboardViewModel.handleAction(SkipAction.INSTANCE)

    }

    /**
     * Shared by the header click and the toolbar back arrow.
     */
    private fun handleOptionClick() {
        if (onboardViewModel.offerShown) {
            parentFragmentManager.popBackStack()
        } else {
            if (onboardViewModel.settingsLoaded) {
                // The pages live on OnboardFragment's child back stack: clearing it returns to
                // the onboarding start, and a pop goes up one page.
                parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * If two terms share an id, the later term's isUnMute value wins.
     */
    private fun getSavedTerms(terms: List<NotificationTerm>): HashMap<Long, Boolean> {
        val savedTermsMap = HashMap<Long, Boolean>()

        for (item in terms) {
            savedTermsMap[item.id] = item.isUnMute
        }

        return savedTermsMap
    }

    // Comma-separated ids of the terms checked in the adapter
    fun getSelectedTermIds(): String {
        // Needs the view to exist: binding!! throws once onDestroyView has cleared it.
        val notificationTermAdapter = (binding!!.recyclerView as RecyclerView).adapter as NotificationTermAdapter
        val selectedTerms: MutableList<NotificationTerm> = arrayListOf()

        for (term in notificationTerms) {
            // Ids missing from the map count as not selected, because null is not equal to true.
            if (notificationTermAdapter.termSettingsSaved[term.id] == true) {
                selectedTerms.add(term)
            }
        }

        // Keeps the order of notificationTerms; no selection yields an empty string.
        return selectedTerms.joinToString(",") { it.id.toString() }
    }
}
