/*
 * Builds the properties of an on_board_end custom event and logs it with Braze. It reads the first
 * account state and copies query parameters from the stored last customer id. It then asks the
 * config repository for subscription status on the IO dispatcher and sends whatever properties
 * were gathered.
 */
package onboard

import android.net.Uri
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.lorlevex.news.MainApplication
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GetSubscriptionStatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.util3.AppUtils

internal class BrazeOnboardEndLambda(private val viewModel: OnboardViewModel) {
    suspend operator fun invoke() {
        val configRepository = viewModel.configRepository
      val userState = configRepository.accountFlow.first()
        val properties = JSONObject()
        if(MainApplication.lastCustomerId.isNotEmpty()){
            val uri  = Uri.parse(MainApplication.lastCustomerId)
            uri.queryParameterNames.forEach { param->
                properties.put(param, uri.getQueryParameter(param))
            }
            properties.put("is_deferred", true)
        }
        properties.put("user_logged_in", userState.isPinned)

        val authHeader = AppUtils.buildBearerHeader(userState)
        val cStatusResult: Result<GetSubscriptionStatusResponse.SubscriptionStatus> =
            withContext(Dispatchers.IO) {
                configRepository.fetchSubscriptionStatus(authHeader)
            }
        // A failed status lookup leaves out the subscribed key rather than stopping the event.
        if(cStatusResult is Result.Success){
            properties.put("subscribed", cStatusResult.data.subscribed)
        }

        Braze.getInstance(viewModel.appContext).logCustomEvent("on_board_end",BrazeProperties(properties))
    }

}
