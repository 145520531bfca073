/*
 * Hosts a tabbed pager of podcast terms with a back-navigating toolbar. onCreateView inflates the
 * binding, which onViewCreated then uses throughout, so the steps after it need the view to exist.
 * onViewCreated reads an optional preselected term, wires back navigation, attaches the pager and
 * tab titles, and builds PodcastViewModel. Its terms feed the adapter and its notice toggles the
 * banner.
 */
package app.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.container.AppContainer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.lorlevex.news.R
import com.lorlevex.news.databinding.FragmentEpochCastsHomeBinding
import app.player2.TabPagerAdapter

class CastsHomeFragment : Fragment() {

  var adapter: TabPagerAdapter? = null

  var binding: FragmentEpochCastsHomeBinding? = null

  /**
   * Holds the term id from the "SELECTED_TERM_ID" argument, with 0 meaning none.
   */
  var selectedTermId = 0

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentEpochCastsHomeBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.arguments?.let { args -> selectedTermId = args.getInt("SELECTED_TERM_ID", 0) }

    // The callback is bound to viewLifecycleOwner, so it is dropped with the view, and back pops
    // the parent back stack.
    activity?.onBackPressedDispatcher?.addCallback(
      viewLifecycleOwner,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          parentFragmentManager.popBackStack()
        }
      },
    )

    binding!!.appBar.setVisibility(View.VISIBLE)
    binding!!.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
    binding!!.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
    val tabAdapter = TabPagerAdapter(this)
    binding!!.viewPager.setAdapter(tabAdapter)
    // attach needs the pager's adapter, set just above, and each tab takes its title from that
    // adapter by position.
    TabLayoutMediator(
        binding!!.tabs,
        binding!!.viewPager,
        { tab, position -> tab.text = tabAdapter.getTabTitle(position) },
      )
      .attach()
    adapter = tabAdapter

    // ViewModelProvider keyed on this fragment returns the same instance across configuration
    // changes, and the initializer runs only when none exists yet.
    val mViewModel: PodcastViewModel =
      ViewModelProvider(
          this,
          viewModelFactory {
            initializer {
              val container = AppContainer.appHelper.getInstance()
              PodcastViewModel(container.contentRepository, container.golangService, container.sharedPrefs)
            }
          },
        )
        .get(PodcastViewModel::class.java)

    mViewModel.rawTermsLiveData.observe(viewLifecycleOwner) { postsList ->
      // Opens the tab of the term that was passed in, only once
      if (selectedTermId > 0) {
        (binding!!.viewPager.getAdapter() as TabPagerAdapter).adapterCurrentIndex = selectedTermId
      }
      adapter?.setTermsRawData(postsList)
      // Resetting to 0 means later emissions keep the current tab instead of jumping back to the
      // preselected term.
      selectedTermId = 0
    }

    mViewModel.bannerLiveData.observe(viewLifecycleOwner) { notice ->
      binding!!.noticeBanner.visibility = if (notice == null) View.GONE else View.VISIBLE
      binding!!.ivClose.setOnClickListener { mViewModel.dismissBanner() }
    }
  }
}
