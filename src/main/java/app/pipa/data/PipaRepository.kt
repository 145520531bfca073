package app.pipa.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.background.AppSettings
import app.data.MultiTypeHolder
import app.pipa.state.PipaDismissListener
import app.pipa.state.PipaState
import app.repository.NewsRepository
import com.google.gson.Gson
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.SubsAPI
import com.lorlevex.news.server.json.CheckAccessRuleResponse
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.Logger2

/**
 * Holds the paywall rules (RuleResponse) and the user's location that they are matched against.
 * The rules come from the subscription server's rules/get (MultiTypeHolder kind 5 reads the
 * reply); the last good reply is kept in a file and is the default when a fetch fails.
 */
class PipaRepository(
    context: Context,
    private val subsApi: SubsAPI,
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher,
) {
    private val rulesFile = File(context.filesDir, RULES_FILE)

    /** The rules in force; null until they have been fetched or loaded. */
    @Volatile
    var ruleResponse: RuleResponse? = null

    /** The user's location from the region store; null until the store has been read. */
    val geoLocation = MutableLiveData<PipaState.GeoLocation?>()

    /** The location under the name the home screens read it by. */
    val locationData: MutableLiveData<PipaState.GeoLocation?> get() = geoLocation

    init {
        scope.launch(dispatcher) {
            AppSettings(context).regionStore.data.collect {
                geoLocation.postValue(
                    PipaState.GeoLocation(it.country, it.subdivision, it.city, it.timezone, it.latitude, it.longitude)
                )
            }
        }
    }

    /**
     * Hands [listener] the rules: at once when they are loaded, else after a fetch, or after the
     * stored default when the fetch fails.
     */
    fun requestRules(listener: PipaDismissListener) {
        val rules = ruleResponse
        if (rules != null) {
            listener.onRuleResponse(rules)
            return
        }
        subsApi.getPipaExperiencePlan(SITE_ID, TARGET, null, API_VERSION, null)
            .enqueue(MultiTypeHolder(5, this, listener))
    }

    /** The rules request under the name the home screen calls it by. */
    fun addListener(listener: PipaDismissListener) = requestRules(listener)

    /** The rules request under the name the subscription management screen calls it by; [observer] gets the rules. */
    fun loadProducts(observer: Observer<Any?>) = requestRules(object : PipaDismissListener {
        override fun onRuleResponse(response: Any?) = observer.onChanged(response)
    })

    /** Loads the last stored rules (an empty rule set when none are stored) and hands them on. */
    fun loadDefault(listener: PipaDismissListener) {
        val rules = try {
            if (rulesFile.exists()) Gson().fromJson(rulesFile.readText(), RuleResponse::class.java) else null
        } catch (e: Exception) {
            Logger2.w("PipaRepository", "loadDefault() $e")
            null
        } ?: RuleResponse()
        ruleResponse = rules
        listener.onRuleResponse(rules)
    }

    /**
     * Asks the subscription server whether the signed-in user ([bearerHeader]) holds any of
     * [accessIds]: the rule passes when one of them comes back valid.
     */
    suspend fun checkAccessRule(bearerHeader: String, accessIds: List<String>): Result<CheckAccessRuleResponse> =
        withContext(dispatcher) {
            try {
                val response = subsApi.checkAuth2(bearerHeader, SITE_ID, accessIds.joinToString(","), null).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val granted = body.data?.any { it.isValid } == true
                    Result.Success(CheckAccessRuleResponse(CheckAccessRuleResponse.Data(granted)))
                } else {
                    Result.Error()
                }
            } catch (e: Exception) {
                Result.Error(e)
            }
        }

    /** Keeps a fetched reply [raw] as the default for the next failed fetch. */
    fun saveRules(raw: String) {
        rulesFile.writeText(raw)
    }

    companion object {
        private const val RULES_FILE = "pipa_rules.json"
        private const val SITE_ID = NewsRepository.SITE
        private const val TARGET = "android"
        private const val API_VERSION = 2
    }
}
