/*
 * Handles pipa rule and dismiss callbacks for the onboarding fragment. A rule response is stored,
 * together with a tag list, in the pipa view model's params state. Dismissal turns on the onboard
 * view model's remote access flag.
 */
package onboard

import android.net.Uri
import com.lorlevex.news.MainApplication
import com.lorlevex.news.pipa.json.RuleResponse
import kotlinx.coroutines.flow.update
import app.pipa.state.PipaDismissListener
import app.pipa.state.PipaRuleListener

class OnboardPipaCallback(private val onboardFragment: OnboardFragment):
    PipaRuleListener,
    PipaDismissListener{
    override fun onRuleResponse(response: Any?) {
        // The cast throws on null or on any other type.
        val ruleResponse = response as RuleResponse
        val tags = mutableListOf<String>("on-boarding")
        if(MainApplication.lastCustomerId.isNotEmpty()){
            val uri =
                Uri.parse(MainApplication.lastCustomerId)
            if (uri != null) {
                val names = uri.queryParameterNames
                if (names.isNotEmpty()) {
                    for (param in names) {
                        tags.add(param)
                        // Each parameter gives two tags, its name and name_value, so src=mail adds
                        // src and src_mail after on-boarding.
                        tags.add(param + "_" + uri.getQueryParameter(param))
                    }
                }
            }
        }
        onboardFragment.pipaViewModel.paramsState.update { offerParams ->
            offerParams.copy(ruleResponse = ruleResponse, tagList = tags)
        }
    }

    override fun notifyDone() {
        onboardFragment.onboardViewModel.remoteAccessEnabledState.value = true
    }
}
