/*
 * Holds three untyped slots whose meaning depends on which constructor filled them. With an
 * Activity, referrer and Uri it acts as a result listener that routes each callback to a
 * HomeActivity navigation method. Those callbacks return false when the activity is some other
 * type. With kind 13 it keeps three parallel lists sorted by two keys, and with kind 20 it hands
 * out random aliases and maps them back. With three providers it assembles a transport runtime.
 * Callers must use only the methods that match how the slots were filled, because those methods
 * cast the slots without checking.
 */
package app.holder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.lorlevex.news.features.home.HomeActivity
import app.bridge3.AppHelper
import app.util2.LoadResult
import app.util2.ResultListener
import navigation.LinkOrigin
import com.google.android.datatransport.runtime.TransportRuntime_Factory
import com.google.android.datatransport.runtime.scheduling.Scheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import javax.inject.Provider
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

/**
 * The suppression covers the unchecked casts of the slots to typed collections.
 */
@Suppress("UNCHECKED_CAST")
open class TaggedHolder : ResultListener, Provider<Any> {
    /**
     * Fixed at construction; the kind-only constructor uses it to pick the slot contents, and
     * toString checks it for 20.
     */
    val kind: Int
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    private fun unusedHook() {}

    private fun spareHook() {}

    /**
     * Needs first to be an Activity and third a Uri, as the activity-referrer-uri constructor sets
     * them; it asks the system to open the link with ACTION_VIEW.
     */
    override fun onLoaded(result: LoadResult) {
        val activity = first as Activity
        val uri = third as Uri
        try {
            activity.startActivity(Intent("android.intent.action.VIEW", uri))
            return
        } catch (e: ActivityNotFoundException) {
            // No app can handle the link, so it is shown in the in-app web view.
            AppHelper.startWebView(activity, uri.toString(), "")
            return
        }
    }

    /**
     * Expects first to hold the strings, third the primaries and second the secondaries, all the
     * same length and already ordered ascending by primary and then secondary. It stops at the
     * first entry that sorts after the new pair and inserts there, so equal pairs land after
     * existing ones. Example: primaries [1.0, 2.0] and secondaries [5.0, 0.0] with (2.0, -1.0)
     * stop at index 1, since the primaries tie and -1.0 < 0.0.
     */
    fun insertSorted(value: String, primary: Double, secondary: Double) {
        val secondaries = second as ArrayList<Double>
        val primaries = third as ArrayList<Double>
        val values = first as ArrayList<String>
        var index = 0
        while (index < values.size) {
            val primaryAt = primaries[index]
            val secondaryAt = secondaries[index]
            if (primary < primaryAt || primaryAt == primary && secondary < secondaryAt) {
                break
            }
            index++
        }
        // All three lists get the same index so that position i in each describes one entry.
        values.add(index, value)
        primaries.add(index, primary)
        secondaries.add(index, secondary)
    }

    /**
     * Fills the three maps from the default kind: key to value, value back to key, and key to id.
     * Registering an existing value under a new key points the reverse entry at the new key and
     * leaves the old forward entry in place.
     */
    fun register(id: Int, key: String, value: String) {
        (first as HashMap<String, String>)[key] = value
        (second as HashMap<String, String>)[value] = key
        (third as HashMap<String, Int>)[key] = id
    }

    /**
     * Returns true only when the held activity is a HomeActivity and login was opened.
     */
    override fun onUpdated(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            home.openLogin()
            return true
        }
        return false
    }

    /**
     * Unlike the other callbacks, this does not check the activity type; the EXTRA_PARAM_1 extra,
     * possibly null, becomes the web view address.
     */
    override fun onResult(result: LoadResult) {
        AppHelper.startWebView(first as Activity, result.extras["EXTRA_PARAM_1"] as String?, "EpochFun")
    }

    /**
     * Passes the result's type as the code, with the EXTRA_PATH and EXTRA_PARAM_1 extras; a
     * missing extra arrives as null.
     */
    override fun onRetry(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            val code = result.type
            val extras = result.extras
            home.openWebPath(code, extras["EXTRA_PATH"] as String?, "", extras["EXTRA_PARAM_1"] as String?)
            return true
        }
        return false
    }

    /**
     * The unlocked read serves names that already have an alias. Locking the alias map makes
     * concurrent first requests for one name agree on a single alias. A new alias is 20 characters
     * drawn from the 62-character alphabet with the Random in third, and the map in second records
     * alias to name.
     */
    fun aliasFor(name: String): String {
        val aliases = first as ConcurrentHashMap<String, String>
        val existing = aliases[name]
        if (existing == null) {
            synchronized(aliases) {
                // Re-read under the lock, since another thread may have stored an alias after the
                // first read.
                var alias = aliases[name]
                if (alias == null) {
                    val builder = StringBuilder()
                    for (i in 0 until 20) {
                        builder.append(
                            "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"
                                .get((third as Random).nextInt(62))
                        )
                    }
                    alias = builder.toString()
                    aliases[name] = alias
                    (second as ConcurrentHashMap<String, String>)[alias] = name
                }
                return alias
            }
        }
        return existing
    }

    /**
     * Each call creates fresh wall and uptime clocks and passes them to the factory, together with
     * the scheduler, uploader and work initializer taken from the providers in first, second and
     * third.
     */
    override fun get(): Any {
        val wallClock = WallTimeClock()
        val uptimeClock = UptimeClock()
        val scheduler = (first as Provider<*>).get() as Scheduler
        val uploader = (second as Provider<*>).get() as Uploader
        val initializer = (third as Provider<*>).get() as WorkInitializer
        return TransportRuntime_Factory.newInstance(wallClock, uptimeClock, scheduler, uploader, initializer)
    }

    /**
     * Opens the category by the result's catId, titled with its EXTRA_TITLE extra.
     */
    override fun onRefreshed(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            val id = result.catId
            home.openCategory(result.extras["EXTRA_TITLE"] as String?, id)
            return true
        }
        return false
    }

    /**
     * A positive articleId opens the section by id; zero or negative falls back to the result's
     * type as a section code. Either branch returns false for an activity that is not a
     * HomeActivity.
     */
    override fun onResumed(result: LoadResult): Boolean {
        val activity = first as Activity
        val id = result.articleId
        var home: HomeActivity? = null
        if (id > 0L) {
            if (activity is HomeActivity) {
                home = activity
            }
            if (home == null) {
                return false
            }
            home.openSectionById(id)
        } else {
            if (activity is HomeActivity) {
                home = activity
            }
            if (home == null) {
                return false
            }
            home.openSectionByCode(result.type)
        }
        return true
    }

    override fun onSelected(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            home.openBookmarks()
            return true
        }
        return false
    }

    override fun onExpanded(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            home.openSettings()
            return true
        }
        return false
    }

    override fun onOpened(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            home.openSubscribe()
            return true
        }
        return false
    }

    /**
     * Only kind 20 prints the alias map; other kinds use the default Object text.
     */
    override fun toString(): String {
        when (kind) {
            20 -> return (first as ConcurrentHashMap<*, *>).toString()
            else -> return super.toString()
        }
    }

    /**
     * A missing EXTRA_PARAM_1 opens search with an empty query instead of null.
     */
    override fun onDismissed(result: LoadResult): Boolean {
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            val query = result.extras["EXTRA_PARAM_1"] as String?
            home.openSearch(query ?: "")
            return true
        }
        return false
    }

    /**
     * The casts sit inside the try, so a second slot that is not a String also ends as false. The
     * article is opened by the result's articleId with the stored referrer.
     */
    override fun onIntercept(result: LoadResult): Boolean {
        try {
            val activity = first as Activity
            val home: HomeActivity? = if (activity is HomeActivity) activity else null
            if (home != null) {
                val id = result.articleId
                val referrer = second as String
                val origin = LinkOrigin
                home.openArticle(id, false, false, referrer, null, false, emptyList(), origin = origin)
                return true
            }
        } catch (e: Exception) {
            // A failed navigation is reported as an unhandled link.
        }
        return false
    }

    /**
     * Opens a page with id 0 and the EXTRA_PATH and EXTRA_PARAM_1 extras.
     */
    override fun onShown(result: LoadResult): Boolean {
        val extras = result.extras
        val activity = first as Activity
        val home: HomeActivity? = if (activity is HomeActivity) activity else null
        if (home != null) {
            val path = extras["EXTRA_PATH"] as String?
            val param = extras["EXTRA_PARAM_1"] as String?
            home.openPage(0L, path, param, null)
            return true
        }
        return false
    }

    /**
     * Stores the slots as given, such as the three providers that get reads.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 13 makes the lists for insertSorted, and 20 makes the alias maps and the Random for
     * aliasFor. Any other kind makes three hash maps for register.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                first = ArrayList<Any?>()
                second = ArrayList<Any?>()
                third = ArrayList<Any?>()
                return
            }
            20 -> {
                first = ConcurrentHashMap<String, String>()
                second = ConcurrentHashMap<String, String>()
                third = Random()
                return
            }
            else -> {
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
                return
            }
        }
    }

    /**
     * Kind is always 8 here, with the slots in the layout the listener callbacks cast to.
     */
    constructor(activity: Activity, referrer: String, uri: Uri) {
        kind = 8
        first = activity
        second = referrer
        third = uri
    }
}
