/*
 * Bundles several unrelated callbacks and helpers into one class whose behaviour depends on kind
 * and on what primary and secondary hold. For Retrofit callbacks, kind 5 parses a rule response
 * into a PipaRepository and its PipaDismissListener and falls back to the repository's defaults on
 * failure. Kind 8 forwards a promo-offer body to a ResultCallback2. Other members read the two
 * fields in other ways: as a context plus a cached backend map, as a bucket list plus a
 * bucket-to-entries map, as a DnsRecord holder, or as two providers for building an event store.
 * Members cast the fields without checking, so a holder must be built with contents that match the
 * member called on it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.data

import coroutines.CoroutineLauncher
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import app.pipa.state.Clock
import app.pipa.state.PipaDismissListener
import app.player.ResultCallback2
import app.util2.FileLogger
import app.util.LibraryAccess
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.lorlevex.news.pipa.json.RuleResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferResponse
import dns.DnsRecord
import dns.DnsSection
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import util.Logger2
import okhttp3.ResponseBody
import app.pipa.data.PipaRepository
import strings.StringFormat
import javax.inject.Provider
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Only kinds 5 and 8 have branches in onResponse and onFailure, so a holder of any other kind
 * ignores network callbacks.
 */
class MultiTypeHolder<T> : Callback<T>, Provider<Any> {
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    /**
     * createBackend treats null here as not yet loaded and caches its parsed map in this field, so
     * the metadata is read at most once per holder.
     */
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Sets kind 1 and leaves secondary null, so the first createBackend call performs the metadata
     * lookup.
     */
    constructor(context: Context) {
        this.kind = 1
        this.secondary = null
        this.primary = context
    }

    /** Resolves the backend class registered for [name] in the service metadata and instantiates it. */
    fun createBackend(name: String): CctBackendFactory? {
        // Lookup failures also end in an empty map being stored. A failed lookup is therefore not
        // retried, and every later name resolves to null.
        if (this.secondary == null) {
            val context = this.primary as Context
            var bundle: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        128
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            this.secondary = if (bundle == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                emptyMap<String?, String>()
            } else {
                // Only String values under keys starting with backend: are used. Each
                // comma-separated, trimmed, non-empty name maps to the key without its 8-character
                // prefix. For example, key backend:a.B with value "cct, x" yields cct→a.B and
                // x→a.B. A name listed under two keys keeps whichever key is iterated last.
                val hashMap: MutableMap<String?, String> = HashMap()
                for (key in bundle.keySet()) {
                    val obj = bundle[key]
                    if (obj is String && key.startsWith("backend:")) {
                        for (part in obj.split(",", limit = 0)) {
                            val trimmed = part.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                hashMap[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                hashMap
            }
        }
        // A name missing from the map returns null before any reflection is attempted.
        val className = (this.secondary as Map<*, *>)[name] as String? ?: return null
        return try {
            // The class needs a no-argument constructor, and a new instance is created on every
            // call. Each caught reflection failure is logged and turned into null.
            Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e)
            null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
            null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
            null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
            null
        }
    }

    /**
     * Returns the live entry list for bucket, creating it on first use. primary records bucket
     * names in first-seen order for findMatching, and duplicates are skipped. The returned list is
     * mutated outside this lock.
     */
    @Synchronized
    fun listFor(bucket: String?): MutableList<Any?> {
        if (!(this.primary as ArrayList<String?>).contains(bucket)) {
            (this.primary as ArrayList<String?>).add(bucket)
        }
        var list = (this.secondary as HashMap<String?, MutableList<Any?>>)[bucket]
        if (list == null) {
            list = ArrayList()
            (this.secondary as HashMap<String?, MutableList<Any?>>)[bucket] = list
        }
        return list
    }

    @Synchronized
    fun findMatching(sourceClass: Class<*>, targetClass: Class<*>): ArrayList<Any?> {
        val arrayList = ArrayList<Any?>()
        // Buckets are scanned in registration order. An entry (Glide's ResourceDecoderRegistry
        // entry) matches when its dataClass accepts sourceClass and targetClass accepts its
        // resourceClass. Each resourceClass appears once, at its first match.
        for (bucket in this.primary as ArrayList<*>) {
            // A bucket name recorded in primary but absent from the map is skipped rather than
            // failing.
            val entries = (this.secondary as HashMap<*, *>)[bucket] as List<Any>?
                ?: continue
            for (entry in entries) {
                if (LibraryAccess.get<Class<*>>(entry, "dataClass").isAssignableFrom(sourceClass) && targetClass.isAssignableFrom(LibraryAccess.get<Class<*>>(entry, "resourceClass")) && !arrayList.contains(
                        LibraryAccess.get<Class<*>>(entry, "resourceClass")
                    )
                ) {
                    arrayList.add(LibraryAccess.get<Class<*>>(entry, "resourceClass"))
                }
            }
        }
        // The returned list is new on each call, so callers may modify it freely.
        return arrayList
    }

    /**
     * While secondary is null, records go straight into the primary list. Otherwise they go into
     * the DnsSection taken from secondary by StringFormat.peek: into records while that section
     * has no children, and into children once it has any.
     */
    fun addListener(record: DnsRecord) {
        if (this.secondary != null) {
            val section = StringFormat.peek(this.secondary as ArrayList<*>, 1) as DnsSection
            if (section.children.isEmpty()) {
                section.records.add(record)
            } else {
                section.children.add(record)
            }
        } else {
            (this.primary as ArrayList<DnsRecord>).add(record)
        }
    }

    /**
     * Builds a new event store on every call, with fresh wall-time and uptime clocks and a fresh
     * schema value from the primary provider. The secondary provider is passed through without
     * being invoked.
     */
    override fun get(): Any {
        val first = WallTimeClock()
        val second = UptimeClock()
        val schema = (this.primary as Provider<*>).get()
        val provider = this.secondary as Provider<String>
        // The configuration is read reflectively from the static DEFAULT field of
        // EventStoreConfig, with accessibility forced.
        return com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory.newInstance(
            first,
            second,
            Class.forName("com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig").getDeclaredField("DEFAULT").also { it.isAccessible = true }.get(null),
            schema,
            provider
        )
    }

    /**
     * Each branch ends either in a listener or callback notification or in loadDefault, so the
     * caller always gets some result unless that notification itself throws.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (this.kind) {
            5 -> {
                val listener = this.secondary as PipaDismissListener
                val repository = this.primary as PipaRepository
                val body = response.body()
                val raw = response.raw()
                // A null body is checked before the HTTP status, so an empty failed response logs
                // the empty-body message.
                if (body == null) {
                    Logger2.d("PipaRepository", "fetch Pipa rule got empty body, load default")
                    repository.loadDefault(listener)
                } else if (!raw.isSuccessful) {
                    repository.loadDefault(listener)
                } else {
                    val responseBody = body as ResponseBody
                    try {
                        // The server Date header fixes the rule timestamp. When the header is
                        // missing, the device clock is used instead.
                        val date = raw.headers.getDate("Date")
                        val time = if (date != null) date.time else System.currentTimeMillis()
                        var string: String? = responseBody.string()
                        if (string == null) {
                            string = ""
                        }
                        // Only bodies longer than 100 characters are logged, and only their first
                        // 100 characters.
                        if (string.length > 100) {
                            val preview = string.substring(0, 100)
                            Logger2.w("PipaRepository", "fetchRemoteRuleResponse() " + time + " response: " + preview)
                        }
                        val ruleResponse = com.google.gson.Gson().fromJson(
                            string,
                            RuleResponse::class.java
                        ) as RuleResponse
                        // planId is overwritten with a fixed value before the schema check, so the
                        // later log and the listener see that value rather than the server's.
                        ruleResponse.planId = "e3e401ef-1a3c-4747-8232-01ca5183715f"
                        // Any schema other than 2 throws into the catch below, which loads
                        // defaults. The rules are then neither saved nor applied.
                        if (ruleResponse.schema != 2) {
                            throw Exception("Schema version error, expect 2, but get " + ruleResponse.schema)
                        }
                        // Saving runs asynchronously on the repository's scope and dispatcher, so
                        // it may finish after the listener has already been notified.
                        CoroutineLauncher.launch(
                            repository.scope,
                            repository.dispatcher,
                            null,
                            { repository.saveRules(string ?: "") },
                            2
                        )
                        // The clock is updated only after parsing and the schema check succeed.
                        Clock.update(time)
                        Logger2.d(
                            "PipaRepository",
                            "fetchRemoteRuleResponse()  planId: " + ruleResponse.planId
                        )
                        // The repository field is set before the listener is called, so the
                        // listener can read it back from the repository.
                        repository.ruleResponse = ruleResponse
                        listener.onRuleResponse(ruleResponse)
                    } catch (e: Exception) {
                        // Parse errors, Gson failures and a bad cast of the body all end here and
                        // fall back to the defaults.
                        Logger2.d("PipaRepository", "fetchRemoteRuleResponse() error:$e")
                        repository.loadDefault(listener)
                    }
                }
            }
            8 -> {
                val callback = this.secondary as ResultCallback2
                val raw = response.raw()
                Logger2.d(
                    "PlaySubsRepository",
                    StringFormat.prefixNumber(raw.code, "getPromoOffer() onResponse: ")
                )
                // Each path reports through callback.onResult with 0 as the first argument. Only
                // the successful, castable body delivers a non-null offer.
                if (raw.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        callback.onResult(0, null)
                    } else {
                        try {
                            // A body of another type fails this cast and is reported as a null
                            // offer.
                            val offer = body as PlaySubscriptionPromoOfferResponse
                            Logger2.d("PlaySubsRepository", "getPromoOffer() response rawJson $offer")
                            callback.onResult(0, offer)
                        } catch (e: Exception) {
                            Logger2.w(
                                "PlaySubsRepository",
                                "getPromoOffer() Error: $e"
                            )
                            callback.onResult(0, null)
                        }
                    }
                } else {
                    // use closes the error body after it is logged. A read failure is only logged,
                    // and null is still delivered.
                    val errorBody = response.errorBody()
                    errorBody.use { body ->
                        if (body != null) {
                            try {
                                Logger2.d(
                                    "PlaySubsRepository",
                                    "getPromoOffer() not ok: " + body.string()
                                )
                            } catch (e: IOException) {
                                Logger2.w(
                                    "PlaySubsRepository",
                                    "getPromoOffer() " + FileLogger.describeException(e)
                                )
                            }
                        }
                    }
                    callback.onResult(0, null)
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        when (this.kind) {
            5 -> {
                // A transport failure loads the default rules exactly as a bad response does.
                Logger2.d("PipaRepository", "fetchRemoteRuleResponse() onFailure:$throwable")
                throwable.printStackTrace()
                (this.primary as PipaRepository).loadDefault(this.secondary as PipaDismissListener)
                return
            }
            8 -> {
                // A transport failure delivers a null offer, the same result as a non-successful
                // response.
                Logger2.w(
                    "PlaySubsRepository",
                    StringFormat.concat("getPromoOffer() Error: ", throwable.message)
                )
                (this.secondary as ResultCallback2).onResult(0, null)
            }
        }
    }
}
