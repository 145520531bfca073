package app.pipa.state

import app.model.ArticleState as Account
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.background.AppPreferences
import app.core2.AnalyticsDelegate
import app.repository.AccountManager
import app.sort.HandlerExecutor
import com.lorlevex.news.pipa.json.PipaComponent
import com.lorlevex.news.pipa.json.RawAction
import com.lorlevex.news.pipa.json.RawEventAndTrigger
import com.lorlevex.news.pipa.json.RawResource
import com.lorlevex.news.pipa.json.RuleResponse
import util.Logger2
import java.util.Random
import java.util.Stack
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import app.account.Account2
import app.account.AccountService
import app.pipa.state.PipaState.GeoLocation
import app.pipa.data.PipaRepository

/**
 * ViewModel that exposes pipa rules as LiveData and executes rules.
 */
class PipaViewModel(
    mainThreadExecutor: HandlerExecutor,
    private val pipaRepository: PipaRepository,
    pageViewCallback: AnalyticsDelegate
) : ViewModel(), EmbedListener {

    @JvmField val executor: Executor = mainThreadExecutor

    /**
     * The page-view meter; resolveComponents also builds its A/B test keys.
     */
    private val pageViewCallback: AnalyticsDelegate = pageViewCallback

    var activeCount = 0

    var pendingCount = 0

    /**
     * Current rule response being evaluated.
     */
    private var ruleResponse: RuleResponse? = null

    /**
     * Current account being evaluated.
     */
    private var account: Account2? = null

    /**
     * Internal mutable state flow for current pipa rules.
     */
    private val rulesState = MutableStateFlow<List<PipaAction>>(emptyList())

    /**
     * Public read-only LiveData for pipa rules.
     */
    val rules: LiveData<List<PipaAction>> = rulesState.asLiveData()

    /** The offer of the latest rules: the payload of their show-offer action (type 5), if any. */
    val offerState: LiveData<OfferState> = rules.map { actions ->
        actions.firstOrNull { it.type == 5 }?.let { OfferState.Present(it.payload) } ?: OfferState.None
    }

    val paramsState = MutableStateFlow<PipaParams>(PipaParams(
        geoLocation = null, ruleResponse = null, account = null,
        subscriptionManager = null, tagList = null, callback = null
    ))

    /**
     * Data-class equality suppresses repeats of identical params.
     */
    val paramsFlow: LiveData<PipaParams> = paramsState.asLiveData().distinctUntilChanged()


    /**
     * Components of the executed rules, keyed by id.
     */
    private val componentsById = HashMap<Int, PipaComponent>()

    /**
     * List to track execution path through component graph.
     * Reset before the users of a matched rule are evaluated.
     */
    private val executedPath = mutableListOf<Int>()

    override fun onCleared() {
        super.onCleared()

        // Triggers from both responses drop their reference to this ViewModel once it is cleared.
        ruleResponse?.rules?.forEach { rawRule ->
            rawRule.eventAndTriggers?.forEach { trigger ->
                trigger.setRuleExecuteListener(null)
            }
        }

        pipaRepository.ruleResponse?.rules?.forEach { rawRule ->
            rawRule.eventAndTriggers?.forEach { trigger ->
                trigger.setRuleExecuteListener(null)
            }
        }
    }

    /**
     * Execute a rule with the given parameters.
     * Builds the component graph of the matched rule, evaluates its users
     * and invokes suspendCallBack with the resolved pipa actions.
     *
     * @param geoLocation Geo location for rule evaluation
     * @param ruleResponse Response containing rules
     * @param account Current account
     * @param subscriptionManager Subscription manager for user evaluation
     * @param ruleTimestamp Timestamp of the rule
     * @param articleUrl URL of the article being evaluated
     * @param tagList List of tags for the article
     * @param suspendCallBack Callback receiving evaluated PipaAction list
     */
    fun executeRule2(
        geoLocation: GeoLocation,
        ruleResponse: RuleResponse,
        account: Account2,
        subscriptionManager: AccountService,
        ruleTimestamp: Long,
        articleUrl: String,
        tagList: List<String>?,
        suspendCallBack: (Result<List<PipaAction>>) -> Unit
    ) {
        // Stored before the isMobile check; resolveComponents reads it for the preference key.
        this.account = account

        // Non-mobile responses yield an empty success without touching the component graph.
        if (!ruleResponse.isMobile) {
            suspendCallBack.invoke(Result.success(emptyList()))
            return
        }

        // Find matching last rule
        val lastRule = ruleResponse.rules ?: emptyList()
        var lastRawRule: RuleResponse.RawRule? = null
        var matchLastRes: RawResource? = null
        // build component graph
        val resMap = componentsById

        for (rawRule in lastRule) {
            for (res in rawRule.resources ?: emptyList()) {
                when {
                    res.isPage() -> {
                        // Set url/tags and evaluate; a failing page ends this rule's resources
                        res.setUrlAndTags(articleUrl, tagList)
                        val r = res.evaluate()
                        // break leaves only this rule's resources. Later rules still run, so the
                        // last rule whose page evaluates true becomes the match.
                        if (!r) break
                        resMap.put(res.id, res)
                        lastRawRule = rawRule
                        matchLastRes = res
                    }
                    // Segment pages are registered without evaluation, even in a rule whose page
                    // later fails.
                    res.isSegPage() -> {
                        res.setUrlAndTags(articleUrl, tagList)
                        resMap.put(res.id, res)
                    }
                    else -> {
                        Logger2.warn("PipaViewModel", "executeRule() unknown RawResource node: ${res.id} type: ${res.name}")
                    }
                }
            }
        }

        // No match
        if (lastRawRule == null) {
            Logger2.info("PipaViewModel", "executeRule() no match rule TYPE_NONE")
            suspendCallBack.invoke(Result.success(emptyList()))
            return
        }
        try {
            // A subscriptionManager that is not an AccountManager throws here and is reported as a
            // failure.
            val subscriptions = (subscriptionManager as AccountManager).subscriptionStore.getMatchingSubs()

            // Evaluate the rule's users
            val userNodes = mutableListOf<EvaluatedUser>()

            // Cleared per call, so the logged path covers only this execution.
            executedPath.clear()

            // rule matched, execute allUsersResources
            val allUsersResources = lastRawRule.users ?: emptyList()
            allUsersResources.forEach { user ->
                resMap[user.id] = user
                val p1 = ((this.account!! as Account).rank == 1)
                user.initParameters(account, subscriptions, geoLocation, p1)
                // only users without a cached evaluation are evaluated
                if (Clock.getCached(user.id) == null) {
                    if ((this.account!! as Account).isPinned) {
                        userNodes.add(EvaluatedUser(user.id, user.evaluate()))
                    }
                    else {
                        userNodes.add(EvaluatedUser(user.id, user.evaluate()))
                    }
                }
            }

            val report_type = (this.account!! as Account).section
            val clock = Clock
            userNodes.forEach { userNode ->
                clock.evaluations.put(userNode.userId, userNode.evaluation)
            }

            this.ruleResponse = ruleResponse
            val allResources = lastRawRule.eventAndTriggers ?: emptyList()
            allResources.forEach { eventTrigger ->
                    resMap[eventTrigger.id] = eventTrigger
                    eventTrigger.setUrl(articleUrl)
                    eventTrigger.setUserId((this.account!! as Account).section ?: "")
                    eventTrigger.setPageViewCallback(pageViewCallback)
                    // These listeners are removed in onCleared.
                    eventTrigger.setRuleExecuteListener(this)
            }

            // post process resources & actions
            lastRawRule.actions?.forEach { action ->
                action.setPageViewCallback(pageViewCallback)
                resMap.put(action.id, action)
            }

            // start from the true branch of the matched page resource
            val rawActions = matchLastRes!!.flowGate.booleanGate.trueGate!!
            // resolve pipa actions through the component graph
            val evaledActions = resolveComponents(rawActions)
            Logger2.info("PipaViewModel", "executeRule() end executed rule path: $executedPath")
            suspendCallBack.invoke(Result.success(evaledActions))
        } catch (e: Exception) {
            suspendCallBack.invoke(Result.failure(e))
        }
    }

    /**
     * Execute a rule with the given parameters.
     * Suspending function that bridges the callback-based executeRule2.
     *
     * @param geoLocation Geo location for rule evaluation
     * @param ruleResponse Response containing rules
     * @param account Current account
     * @param subscriptionManager Subscription manager for user evaluation
     * @param ruleTimestamp Timestamp of the rule
     * @param articleUrl URL of the article being evaluated
     * @param tagList List of tags for the article
     * @return Result of the rule execution, false on error
     */
    suspend fun executeRuleSuspend(
        geoLocation: GeoLocation,
        ruleResponse: RuleResponse,
        account: Account2,
        subscriptionManager: AccountService,
        ruleTimestamp: Long,
        articleUrl: String,
        tagList: List<String>?
    ): Boolean {
        var tagList = tagList
        return withContext(Dispatchers.IO) {
            try {
                // executeRule2 invokes its callback synchronously on each return path, which
                // resumes the continuation. Exceptions thrown before its try block propagate to
                // the outer catch.
                val boolean = suspendCoroutine { continuation ->
                    executeRule2(
                        geoLocation =geoLocation,
                        ruleResponse = ruleResponse,
                        account = account,
                        subscriptionManager = subscriptionManager,
                        ruleTimestamp = ruleTimestamp,
                        articleUrl = articleUrl,
                        tagList = tagList,
                        suspendCallBack = { result ->
                                result.fold(
                                    onSuccess = { actions ->
                                        // The screens observe the actions through rules.
                                        rulesState.value = actions
                                        var aa = actions
                                        val single = aa.singleOrNull()
                                        val result = single?.variant == "ab_B"
                                        Log.i("ZZZ", "Evene_executeRule result:$result")
                                        continuation.resume(result)
                                    },
                                    onFailure = { e ->
                                        Log.e("ZZZ", e.toString())
                                        continuation.resume(false)
                                    }
                                )
                        }
                    )
                }
                boolean
            }
            catch (e: Exception) {
                Log.e("PipaViewModel", "executeRuleSuspend: $e")
                false
            }
        }
    }


    /**
     * Resolve component IDs to evaluated PipaActions by traversing the component graph.
     * Uses stack-based DFS traversal, evaluates nodes, and applies flow gates.
     *
     * @param compIds Initial component IDs to resolve (typically from boolean gate true branch)
     * @return List of PipaActions reached during the traversal
     */
    fun resolveComponents(compIds: List<Int>): List<PipaAction> {
        val actions = ArrayList<PipaAction>()
        val app = Stack<Int>()

        // init stack
        compIds.forEach { compId -> app.push(compId) }

        // LIFO order means the last id pushed is visited first, so returned actions follow pop
        // order. No visited set is kept, so a component reachable twice is evaluated and recorded
        // twice.
        while (!app.isEmpty()) {
            val id = app.pop()
            // Ids with no registered component are skipped silently.
            val comp = componentsById[id] ?: continue
            val success = comp.evaluate()

            // record path
            executedPath.add(comp.id)

            if (comp is RawAction) {
                comp.pipaAction?.let { pipaAction ->
                    actions.add(pipaAction)
                }
            }

            // A component without flow gates is a leaf.
            val gates = comp.flowGates ?: continue

            // flow gate
            if (gates.isEmpty()) continue

            // boolean flow gate
            if (comp.isBooleanFlowGate()) {
                val gate = gates[0].booleanGate

                // Only the first gate is consulted. The component's evaluate() result picks the
                // true or false branch.
                val next = when (success) {
                        true -> gate.trueGate
                        false -> gate.falseGate
                    }
                next.forEach { id -> app.push(id) }
                continue
            }

            // Handle splitter components (variant gates)
            if (comp is RawEventAndTrigger) {
                // event&triggers with variant gates support ab_test
                val ruleId = (account as Account?)?.section
                var meterId: String? = comp.meterId
                val bTestKey: String?;
                var bTestNum:Float

                // Without a meterId, a fresh number is drawn on every traversal, so the variant is
                // not sticky.
                if (meterId.isNullOrEmpty()) {
                    bTestNum = Random().nextFloat() //[0,1)
                }
                // buffer bTestNum for each meterId
                else {
                    bTestKey = (pageViewCallback as AnalyticsDelegate).buildKey(ruleId ?: "", meterId)
                    bTestNum = (pageViewCallback.target as AppPreferences).prefs.getFloat(
                        "ab_test_number" + bTestKey, -1.0f
                        )
                    // The stored default of -1 marks a missing draw. A new draw is saved with
                    // commit(), so later calls with the same key reuse it and land in the same
                    // variant.
                    if (bTestNum < 0) {
                        bTestNum = Random().nextFloat() //[0,1)
                        (pageViewCallback.target as AppPreferences).prefs.edit()
                            .putFloat("ab_test_number" + bTestKey, bTestNum).commit()
                    }
                }

                // Gates without a variantGate are ignored here.
                val variants: MutableList<RawResource.VariantFlowGate> = ArrayList<RawResource.VariantFlowGate>()
                gates.forEach { gate ->
                    gate.variantGate?.let { variants.add(it) }
                }

                // get the weight of the variant flow gate
                val weightedFlowGates = ArrayList<WeightedFlowGate>()
                // Percents are accumulated into consecutive ranges in the order the gates are
                // listed, so reordering gates changes which draw selects which variant.
                var sr = 0f
                variants.forEach { variant ->
                    val er = sr + variant.percent
                    weightedFlowGates.add(WeightedFlowGate(sr, er, variant))
                    sr = er
                }
                // select the variant flow gate according to the trigger result & weight
                var flowGateSelected: WeightedFlowGate? = null
                for (weightedFlowGate in weightedFlowGates) {
                    // Ranges are half-open, [rangeStart, rangeEnd), and the draw lies in [0, 1).
                    // With percents 0.2 and 0.5, the ranges are [0, 0.2) and [0.2, 0.7). A draw of
                    // 0.45 picks the second, and a draw of 0.8 picks nothing, so traversal stops
                    // at this node.
                    if (weightedFlowGate.rangeStart <= bTestNum.toFloat() && weightedFlowGate.rangeEnd > bTestNum.toFloat()) {
                        flowGateSelected = weightedFlowGate
                        break
                    }
                }

                // goto variant-X flow do not traverse the true & false flow gates
                flowGateSelected?.let { selected ->
                    selected.flowGate.execution.forEach { id -> app.push(id) }
                }
            }
        }
        return actions.toList()
    }

}
