package app.receivers

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * The Mixpanel client's stored identity and super properties, in the SharedPreferences named
 * after the token. Callers take this object's lock around reads and writes.
 */
class PersistentIdentity(context: Context, token: String) {

    val prefsFuture: Future<SharedPreferences> = FutureTask {
        context.getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI_$token", Context.MODE_PRIVATE)
    }.also { it.run() }

    var identitiesLoaded = false
    var eventsDistinctId: String? = null
    var hadPersistedDistinctId = false
    private var anonymousId: String? = null

    /** The properties added to every event; stored as one JSON object. */
    var superProperties = JSONObject()
        private set

    /** The id that events are sent under: the identified user's, else the anonymous id. */
    fun getDistinctId(): String = synchronized(this) {
        if (!identitiesLoaded) readIdentities()
        eventsDistinctId ?: anonymousId!!
    }

    fun getAnonymousId(): String? = synchronized(this) {
        if (!identitiesLoaded) readIdentities()
        anonymousId
    }

    /** Reads the stored ids; a first start (or a cleared store) gets a new anonymous id. */
    fun readIdentities() {
        val prefs = prefsFuture.get()
        anonymousId = prefs.getString("anonymous_id", null)
        eventsDistinctId = prefs.getString("events_distinct_id", null)
        hadPersistedDistinctId = prefs.getBoolean("had_persisted_distinct_id", false)
        identitiesLoaded = true
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString()
            writeIdentities()
        }
    }

    fun writeIdentities() {
        prefsFuture.get().edit()
            .putString("anonymous_id", anonymousId)
            .putString("events_distinct_id", eventsDistinctId)
            .putBoolean("had_persisted_distinct_id", hadPersistedDistinctId)
            .apply()
    }

    fun reloadIdentities() {
        identitiesLoaded = false
        readIdentities()
    }

    /** Reads the super properties again; stored text that is no JSON object leaves none. */
    fun reloadProperties() {
        superProperties = try {
            JSONObject(prefsFuture.get().getString("super_properties", "{}")!!)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    init {
        reloadProperties()
    }
}
