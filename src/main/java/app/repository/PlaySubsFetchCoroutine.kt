/*
 * Gathers a user's active subscriptions from several endpoints into one list, merges it into the
 * repository and reports its size to the listener. fetch asks the Play inquiry first; when the
 * inquiry is active but no Play entry qualified it tries web and then Apple records, when the list
 * is still empty it asks checkAuth2, and it then appends region-service records. Every helper adds
 * to the same caller-owned list, so later sources see what earlier ones found. fetch stores a
 * clock offset in repository.lastRefresh that the region and checkAuth2 helpers read to get server
 * time.
 */
package app.repository

import app.model.PlaySubscription
import app.util2.FileLogger
import com.google.gson.Gson
import com.lorlevex.news.server.json.subs.AppleSubscriptionResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionInquiryResponse
import com.lorlevex.news.server.json.subs.RawAuth2Response
import com.lorlevex.news.server.json.subs.RegionWithSubsResponse
import com.lorlevex.news.server.json.subs.WebSubscriptionResponse
import converters.DateFormatter
import util.Logger2
import merge.SubscriptionMerge
import strings.StringFormat
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class PlaySubsFetchCoroutine(
    private val authToken: String,
    private val repository: PlaySubsRepository,
    private val packageName: String,
    private val callback: Listener?,
) {
    fun fetch() {
        // Created outside the try so the finally block can report how many entries were collected
        // even when a request throws.
        val result = ArrayList<app.model.PlaySubscription>()
        try {
            Logger2.debug("PlaySubsRepository", "getGooglePlaySubscriptions::ymkAuthToken = ***")
            // execute() runs the request synchronously on the calling thread; if this response is
            // unsuccessful or has no body, no other source is queried and the listener is told 0.
            val execute = repository.subsApi.getGooglePlaySubscriptions("Bearer $authToken", packageName, "www.lorlevex.com", "", false).execute()
            val body2 = execute.body()
            if (execute.raw().isSuccessful && body2 != null) {
                val dateHeader = execute.raw().headers.getDate("Date")
                // lastRefresh holds how far the device clock is ahead of the server's Date header,
                // or 0 when the header is missing; a local time of 1,000,000 ms against a header
                // of 990,000 ms stores 10,000, which the helpers later subtract from the current
                // time.
                repository.lastRefresh = if (dateHeader != null) System.currentTimeMillis() - dateHeader.time else 0
                val inquiryResponse = body2 as PlaySubscriptionInquiryResponse
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions() Google Subs rawJson: $inquiryResponse")
                val json = Gson()
                // Play entries without an active entitlement are dropped; the Gson instance is
                // used by the helpers only to log response bodies.
                for (playerSubscription in inquiryResponse.subscriptions) {
                    if (playerSubscription.isEntitlementActive) {
                        result.add(DateFormatter.toPlaySubscription(playerSubscription))
                    }
                }
                // Web and Apple lookups run only when the inquiry reports active yet no Play entry
                // qualified; fetchAppleSubscriptions may call fetchWebSubscriptions a second time
                // with the site id from the Apple response.
                if (inquiryResponse.isActive() && result.isEmpty()) {
                    fetchWebSubscriptions(repository, packageName, authToken, json, "www.lorlevex.com", result)
                    fetchAppleSubscriptions(repository, packageName, authToken, json, result)
                }
                // Captured before checkAuth2 and the region lookup add entries, so the logged
                // isOtherSubs flag reflects the list as it stood after Play, web and Apple.
                val isResultEmpty: Boolean = result.isEmpty()
                if (isResultEmpty) {
                    fetchAuth2Subscriptions(repository, authToken, json, result)
                }
                // Runs whatever the earlier sources returned; exceptions other than IOException
                // escape it and land in the catch below, which skips the merge.
                fetchPipaSubscriptions(repository, authToken, json, result)
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions() isOtherSubs:$isResultEmpty subs: ${result.size}")
                repository.mergeSubscriptions(result, SubscriptionMerge(6))
            }
        } catch (e: Exception) {
            Logger2.info("PlaySubsRepository", "fetchActiveSubscription ${FileLogger.describeException(e)}")
        } finally {
            // Reached on success and after any caught exception, so the listener gets the count of
            // entries collected so far even when they were never merged.
            PlaySubsRepository.notifyCallback(callback, result.size)
        }
    }

    companion object {
        /**
         * Converts region-service subscriptions into entries: the "access" type becomes a "pipa"
         * entry carrying the region id, and any other type keeps its own name as the store. Every
         * added entry is marked active and non-renewing, with an expiry from getExpireTimeInMs
         * given the server-adjusted current time. An unsuccessful response, a null body, null data
         * or null subscriptions add nothing.
         */
        @JvmStatic
        fun fetchPipaSubscriptions(repository: PlaySubsRepository, token: String, json: Gson, result: ArrayList<PlaySubscription>) {
            try {
                val execute = repository.pipaClient.getRegionAndSubscription("www.lorlevex.com", token).execute()
                val body2 = execute.body()
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions()  getRegionAndSubscription() :${json.toJson(body2)}")
                // Current time corrected by the offset fetch stored; a device time of 1,005,000 ms
                // with lastRefresh 10,000 gives 995,000.
                val userStatus = (System.currentTimeMillis() - repository.lastRefresh)
                if (execute.raw().isSuccessful) {
                    val body3 = execute.body()
                    if (body3 == null) return
                    val userAccess = body3 as RegionWithSubsResponse
                    val userAccessList = userAccess.data
                    if (userAccessList == null) return
                    val subscriptions = userAccessList.subscriptions ?: return
                    for (item in subscriptions) {
                        if ("access" == item.subscriptionType) {
                            // The title falls back to "Free Pass" for a null or empty plan id,
                            // while the sku is built from the plan id as it stands.
                            val planName = if (item.planId.isNullOrEmpty()) "Free Pass" else item.planId
                            val sku = "_local" + item.planId
                            val activeUntilMs = item.getExpireTimeInMs(userStatus)
                            val subscription = PlaySubscription().also {
                                it.store = "pipa"
                                it.subscriptionTitle = planName
                                it.sku = sku
                                it.isEntitlementActive = true
                                it.timestamp = 0
                                it.activeUntilMillisec = activeUntilMs
                                it.willRenew = false
                                it.regionId = item.regionId
                            }
                            result.add(subscription)
                            continue
                        } else {
                            // "chargebee" entries are titled "Web" and every other non-access type
                            // "Other"; unlike access entries, these use item.start as the
                            // timestamp and carry no region id.
                            val planTitle = if ("chargebee" == item.subscriptionType) "Web" else "Other"
                            val sku2 = item.planId
                            val activeUntilMs2 = item.getExpireTimeInMs(userStatus)
                            val subscription2 = PlaySubscription().also {
                                it.store = item.subscriptionType
                                it.subscriptionTitle = planTitle
                                it.sku = sku2
                                it.isEntitlementActive = true
                                it.timestamp = item.start
                                it.activeUntilMillisec = activeUntilMs2
                                it.willRenew = false
                            }
                            result.add(subscription2)
                        }
                    }
                }
            } catch (e: IOException) {
                Logger2.info("PlaySubsRepository", StringFormat.concat("collectPIPASubscriptions ", FileLogger.describeException(e)))
            }
        }

        /**
         * Turns each valid checkAuth2 entitlement into a renewing "pipa" entry titled and keyed by
         * its access id. Any reply with a non-null body and non-empty data is processed.
         */
        @JvmStatic
        fun fetchAuth2Subscriptions(repository: PlaySubsRepository, token: String, json: Gson, result: ArrayList<PlaySubscription>) {
            try {
                val execute = repository.subsApi.checkAuth2("Bearer $token", "www.lorlevex.com", "EETOnly,EpochEmail,DortaDexOnly", "all").execute()
                val body2 = execute.body()
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions()  checkAuth2() :${json.toJson(body2)}")
                val userStatus = (System.currentTimeMillis() - repository.lastRefresh)
                // Expiry is one week after the server-adjusted now: 7 × 24 × 60 × 60 × 1000 =
                // 604,800,000 ms, the same span as the ISO-8601 period "P1W" stored as the
                // purchase token.
                val duration = userStatus + (7 * 24 * 60 * 60 * 1000L)
                val body3 = execute.body()
                if (body3 == null) return
                val userEntitlement = body3 as RawAuth2Response
                val entitlementResults = userEntitlement.data
                if (entitlementResults.isEmpty()) return
                for (item in entitlementResults) {
                    if (item.isValid) {
                        val planTitle = "${item.accessId} Access"
                        val sku = "_local" + item.accessId
                        val subscription = PlaySubscription().also {
                            it.store = "pipa"
                            it.subscriptionTitle = planTitle
                            it.sku = sku
                            it.isEntitlementActive = true
                            it.timestamp = userStatus
                            it.activeUntilMillisec = duration
                            it.willRenew = true
                            it.purchaseToken = "P1W"
                        }
                        result.add(subscription)
                    }
                }
            } catch (e: IOException) {
            }
        }

        /**
         * Parses each record returned by buildSubscriptionList for the given site into a renewing
         * "chargebee" entry spanning its current term. A successful response with a null body adds
         * nothing. A ParseException from a term date is not caught here and reaches the caller,
         * while NullPointerException and IOException end the method quietly, keeping entries added
         * before the failure.
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun fetchWebSubscriptions(repository: PlaySubsRepository, packageName: String, token: String, json: Gson, siteId: String?, result: ArrayList<PlaySubscription>) {
            try {
                val execute = repository.subsApi.getWebSubscription(siteId, packageName, token).execute()
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions(), webSubs: ${json.toJson(execute.body())}")
                val body3 = execute.body()
                if (execute.raw().isSuccessful) {
                    if (body3 == null) return
                    val webSubs = body3 as WebSubscriptionResponse
                    val userSubs = webSubs.data
                    val data = PlaySubsRepository.buildSubscriptionList(repository, userSubs)
                    for (userSub in data) {
                        Logger2.info("PlaySubsRepository", "getWebSubscription(): ${json.toJson(userSub)}")
                        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss zzz", Locale.US)
                        val startDate = sdf.parse(userSub.currentTermStart)
                        val endDate = sdf.parse(userSub.currentTermEnd)
                        if (startDate != null && endDate != null) {
                            val startTime = startDate.time
                            val endTime = endDate.time
                            val planName = userSub.planName
                            val subscription = PlaySubscription().also {
                                it.store = "chargebee"
                                it.sku = "_web_sub_placeholder"
                                it.timestamp = startTime
                                it.subscriptionTitle = planName
                                it.isEntitlementActive = true
                                it.activeUntilMillisec = endTime
                                it.willRenew = true
                                // The next plan travels in purchaseToken and the previous plan in
                                // orderId.
                                it.purchaseToken = userSub.nextPlan
                                it.orderId = userSub.previousPlan
                            }
                            result.add(subscription)
                        }
                    }
                }
            } catch (ignored: NullPointerException) {
            } catch (ignored: IOException) {
            }
        }

        /**
         * Adds at most one "apple" entry, and only when the response is active, its siteId equals
         * the fixed site string used by the other requests here, and its expiry is above zero.
         * Every exception, including a ParseException from the nested web lookup, is swallowed.
         */
        @JvmStatic
        fun fetchAppleSubscriptions(repository: PlaySubsRepository, packageName: String, token: String, json: Gson, result: ArrayList<PlaySubscription>) {
            try {
                val execute = repository.subsApi.getAppleSubscriptions("www.lorlevex.com", packageName, packageName).execute()
                val body3 = execute.body()
                Logger2.info("PlaySubsRepository", "fetchActiveSubscriptions() appSubs() :${json.toJson(body3)}")
                val appleSub = body3 as AppleSubscriptionResponse?
                if (appleSub != null) {
                    if (appleSub.isActive()) {
                        if (appleSub.siteId == "www.lorlevex.com") {
                            val expiryTimeStamp = appleSub.expireTimeMs
                            if (expiryTimeStamp > 0L) {
                                val timestamp = appleSub.purchaseTimeMs
                                val planName = appleSub.planName
                                val subscription = PlaySubscription().also {
                                    it.store = "apple"
                                    it.sku = "_apple_sub_placeholder"
                                    it.timestamp = timestamp
                                    it.subscriptionTitle = planName
                                    it.isEntitlementActive = true
                                    it.activeUntilMillisec = expiryTimeStamp
                                    it.willRenew = true
                                    it.purchaseToken = appleSub.period
                                    // isPending is the inverse of the auto-renew flag, while
                                    // willRenew is set to true in either case.
                                    it.isPending = !appleSub.isAutoRenew
                                    it.packageName = appleSub.packageName
                                    it.orderId = appleSub.orderId
                                    it.regionId = appleSub.regionId
                                }
                                result.add(subscription)
                            }
                        }
                    }
                    // Fallback when nothing has been collected yet: queries web subscriptions with
                    // the Apple response's siteId, which can differ from the fixed site used by
                    // fetch's own web lookup; it runs for any non-null Apple body, active or not.
                    if (result.isEmpty()) {
                        fetchWebSubscriptions(repository, packageName, token, json, appleSub.siteId, result)
                    }
                }
            } catch (ignored: Exception) {
            }
        }

    }
}
