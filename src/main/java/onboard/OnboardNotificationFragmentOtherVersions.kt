// Blocks of OnboardNotificationFragment.onViewCreated from another version of the onboarding
// notification page. One hands each onboarding UiState to OnboardViewModel.handleResult, which this
// version's OnboardViewModel does not hold (that version's page read the settings' notification
// title and subtitle from the state, as onboard/OnboardCallback.kt kind 0 shows). The others are
// that version's button tracking through TrackAppShowHide (skip, select-all and save taps) and its
// select-all toggle (NotificationTermAdapter.toggleSelection); this version's adapter keeps the
// switches' states only, and its view model tracks the page through trackNotificationElement.
// Kept outside the build for good (README).
package onboard

import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView

private fun OnboardNotificationFragment.otherVersions() {
        onboardViewModel.uiStateFlow.asLiveData().observe(viewLifecycleOwner) {
            onboardViewModel.handleResult(it)
        }
}

private fun OnboardNotificationFragment.otherVersionsTracking(notificationTermAdapter: NotificationTermAdapter) {
        // From the skip button's (headerView) click listener, before handleOptionClick():
            if (isFirstRun) {
                TrackAppShowHide.onboardOfferButtonClick(viewModelFactory, notificationTermAdapter.getSelectedSize() > 0, null)
            }

        binding!!.footerView.setOnClickListener {
            notificationTermAdapter.toggleSelection()
            if (isFirstRun) {
                TrackAppShowHide.onboardOfferButtonClick(viewModelFactory, notificationTermAdapter.getSelectedSize() > 0, null)
            }
        }

        // From the save button's (pagerView) click listener, after saveChanges:
            if (isFirstRun) {
                TrackAppShowHide.onboardOfferButtonSubmit(viewModelFactory,
                        ((binding!!.recyclerView as RecyclerView).adapter as NotificationTermAdapter).getSelectedSize(), null)
            }
}
