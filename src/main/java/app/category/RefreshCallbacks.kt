/*
 * Bundles three callbacks that a CategoryFragment hands out. A rule response is stored on the
 * fragment's Pipa view model, the bottom sheet is hidden, and a PipaRuleLoader coroutine is
 * launched. An activity result reloads the shared post, and a swipe refresh asks the view model to
 * refresh.
 */
package app.category

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.lorlevex.news.pipa.json.RuleResponse
import activity.result.ActivityResultData
import activity.result.LoadListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.pipa.state.PipaDismissListener
import coroutines.CoroutineLauncher
import pipadata.PipaState
import java.util.ArrayList

class RefreshCallbacks(private val fragment: CategoryFragment):
    LoadListener, OnRefreshListener, PipaDismissListener {
    override fun onRuleResponse(pipaRules: Any?) {
        pipaRules as RuleResponse?
        fragment.apply {
            mPipaViewModel.ruleResponse = pipaRules
            layoutBottomSheet.visibility=View.GONE

            val tags = ArrayList<String>()
            tags.add("home-page")
            val location = pipaRepository.locationData.value as PipaState.GeoLocation?
            if (location != null && mPipaViewModel.ruleResponse != null) {
                CoroutineLauncher.launch(
                    lifecycleScope,
                    null,
                    null,
                    PipaRuleLoader(
                        this, location, mPipaViewModel.ruleResponse!!, tags, null
                    ),
                    3
                )
            }
        }
    }

    override fun onResult(activityResult: Any) {
        fragment.apply {
            activityResult as ActivityResultData
            // The reload uses the fragment's sharedPostId, not data taken from the result.
            viewModel.reload(sharedPostId)
        }
    }

    override fun onRefresh() {
        fragment.apply {
            viewModel.refresh()
        }
    }

}
