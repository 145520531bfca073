/*
 * Receives the outcome of a Play subscription verification request. The constructor stores the
 * repository, product id, purchase token, site id, item id and dispatch target, and onResponse
 * casts them back to their types. A successful response with a body becomes one subscription via
 * PlaySubsRepository.buildSubscription, is merged into the repository, and only then is passed
 * with the response to the target; failures are only logged.
 */
package app.repository

import app.helpers.CommonUtils
import app.ui2.DispatchFunction2
import app.util2.FileLogger
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import util.Logger2
import merge.SubscriptionMerge
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import strings.StringFormat

class VerifySubscriptionCallback : Callback<PlaySubscriptionVerifyResponse> {
    @JvmField
    var repository: Any? = null
    @JvmField
    var productId: Any? = null
    @JvmField
    var purchaseToken: Any? = null
    @JvmField
    var siteId: Any? = null
    @JvmField
    var lastItemId: Long = -1
    @JvmField
    val target: Any?

    constructor(playSubsRepository: PlaySubsRepository?,
                productId: String?,
                purchaseToken: String?,
                siteId: String?,
                lastItemId: Long, target: DispatchFunction2?) {
        this.repository = playSubsRepository
        this.productId = productId
        this.purchaseToken = purchaseToken
        this.siteId = siteId
        this.lastItemId = lastItemId
        this.target = target
    }

    override fun onFailure(apiCall: Call<PlaySubscriptionVerifyResponse>, throwable: Throwable) {
        Logger2.info("PlaySubsRepository", StringFormat.concat("verifyGoogleSubscription() Error: ", throwable.message))
    }

    override fun onResponse(apiCall: Call<PlaySubscriptionVerifyResponse>, apiResponse: Response<PlaySubscriptionVerifyResponse>) {
        val response = apiResponse.raw()
        val body2 = apiResponse.body()
        if (!response.isSuccessful || body2 == null) {
            // Logs the success flag and whether the body was null; no merge or dispatch happens.
            Logger2.debug("PlaySubsRepository", CommonUtils.formatArgs(arrayOf<Any?>(response.isSuccessful, body2 == null), 2, "verifyGoogleSubscription() success: %s  body null? %s ", "format(...)"))
            return
        }
        try {
            val resp = body2 as PlaySubscriptionVerifyResponse
            Logger2.info("PlaySubsRepository", "verifyGoogleSubscription() YmkSubsRegisterResponse rawJson $resp")
            // A null repository, product id or purchase token, or a target that is not a
            // DispatchFunction2, makes a cast throw here or below; the catch only logs it, so a
            // cast failing after the merge leaves the merge in place.
            val subscription = PlaySubsRepository.buildSubscription(repository as PlaySubsRepository, resp, productId as String, purchaseToken as String, siteId as String?, lastItemId)
            (repository as PlaySubsRepository).mergeSubscriptions(listOf(subscription), SubscriptionMerge(5))
            (target as DispatchFunction2).invoke(subscription, resp)
        } catch (e: Exception) {
            Logger2.info("PlaySubsRepository", StringFormat.concat("verifyGoogleSubscription ", FileLogger.describeException(e)))
        }
    }
}
