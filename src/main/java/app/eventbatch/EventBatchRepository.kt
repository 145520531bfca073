/*
 * Acts as a Firebase ComponentContainer that hands out a dependency from a ComponentRuntime only
 * when it is listed in the matching declared set. It also carries home-feed code that saves
 * responses to a JSON cache and fetches posts per link. A third part writes event batches to an
 * indexed temp file, and a fourth fills in a sticky banner. All of this state lives in seven
 * untyped fields that each method casts to the type it needs. So the way an instance was filled
 * decides which methods can run without a ClassCastException.
 */
package app.eventbatch

import android.content.SharedPreferences
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import app.pipa.state.PipaAction
import app.pipa.state.PipaActionPayload
import app.pipa.state.StickyActionConfig
import app.article.ActionButtonClickListener
import jm.ArticleDetailFragment

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentRuntime
import com.google.firebase.components.DependencyException
import com.google.firebase.components.Qualified
import com.google.firebase.components.RestrictedPublisher
import com.google.firebase.events.Publisher
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.PostsResponse

import util.Logger2
import org.jsoup.Jsoup
import log.Logger as EventLogger
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.cancellation.CancellationException
import app.dispatch2.KeyValueStorage as PreferenceStore
import app.cache.impl.JsonCache
import app.background.AppSettings

import java.io.File
import java.io.FileOutputStream

import kotlin.io.nameWithoutExtension

class EventBatchRepository : ComponentContainer {
    companion object{
        const val SOMETHING_INT = 0

        /**
         * Serializes the response with a Moshi adapter and stores the JSON under endpoint in the
         * JsonCache held in providerSet. Any serialization exception is swallowed, which leaves
         * the string null so nothing is stored.
         */
        @JvmStatic
        fun sendResponseJson(repository: EventBatchRepository, updateJson: GolangJsonResponse?, endpoint: String) {
            var updateMoshi: String? = null
            try {
                val builder = Moshi.Builder()
                updateMoshi = builder.build()
                    .adapter<GolangJsonResponse>(GolangJsonResponse::class.java, Util.NO_ANNOTATIONS, null)
                    .toJson(updateJson)
            } catch (e: Exception) {
            }

            if (updateMoshi != null) {
                (repository.providerSet as JsonCache).store(endpoint, updateMoshi)
            }
        }

        /**
         * Gathers every posts link from all updates and drops duplicates while keeping their first
         * order. It then fetches the links one after another through the GolangService in
         * declaredDependencies. A null entry in updates throws from the non-null assertion.
         */
        @JvmStatic
        suspend fun fetchPostsForLinks(
            repository: EventBatchRepository,
            updates: MutableList<GolangJsonResponse?>
        ): Map<String?, Any?> {
            val postsByLink: MutableMap<String?, Any?> = LinkedHashMap()
            val postsLinks = updates.flatMap { it!!.getAllPostsLink() }
                .distinct()

            for (link in postsLinks) {
                try {
                    val response = (repository.declaredDependencies as GolangService).getPostsByUrl(link)
                    if (response!!.isSuccessful) {
                        val body = response.body()
                        // Unsuccessful responses and empty bodies add no entry, so the returned
                        // map can have fewer keys than there were links.
                        if (body != null) {
                            postsByLink[link] = body.posts
                        }
                    }
                } catch (ex: CancellationException) {
                    // Rethrown so coroutine cancellation still stops the loop instead of being
                    // logged as a skipped link.
                    throw ex
                } catch (ex: Exception) {
                    // Links that don't return JSON posts are logged and skipped.
                    Log.w("DefaultHomeRepository", "Skipping postsLink that is not JSON posts: $link", ex)
                }
            }

            // LinkedHashMap keeps the results in the same order as the deduplicated links.
            return postsByLink
        }
    }

    // Each field serves several roles: dependency sets for the component container,
    // batch file state, sticky banner views and the posts service.
    @JvmField
    var declaredDependencies: Any? = null
    @JvmField
    var providerSet: Any? = null
    @JvmField
    var deferredSet: Any? = null
    @JvmField
    var setOfSet: Any? = null
    @JvmField
    var setOfProviderSet: Any? = null
    @JvmField
    var publisherSet: Any? = null
    @JvmField
    var componentRuntime: Any? = null

    /**
     * Leaves every field null, so a caller must assign the fields for one role before calling that
     * role's methods.
     */
    constructor()

    /**
     * The home repository (AppContainer.homeConfig): the posts service, the JSON cache, the app
     * settings, the dispatcher for saves, then the home, dev home and Canada home section URLs
     * under which each loaded home is saved.
     */
    constructor(service: GolangService, cache: JsonCache, settings: AppSettings, dispatcher: Any?,
                homeUrl: String, devHomeUrl: String, canadaUrl: String) {
        // The home URL goes into setOfProviderSet, the dev home URL into publisherSet and the
        // Canada URL into componentRuntime.
        declaredDependencies = service
        providerSet = cache
        deferredSet = settings
        setOfSet = dispatcher
        setOfProviderSet = homeUrl
        publisherSet = devHomeUrl
        componentRuntime = canadaUrl
    }

    /** Saves a loaded home under [endpoint]; the Canada home is saved under its own URL. */
    fun saveEtPlusHome(response: GolangJsonResponse, endpoint: String = componentRuntime as String) {
        // The default endpoint is componentRuntime, the Canada URL set by the constructor.
        sendResponseJson(this, response, endpoint)
    }

    /**
     * Builds the file once and caches it in publisherSet until finalizeBatchFile clears it. The
     * file sits in the directory held in declaredDependencies. Its name comes from the Int stored
     * in preferences under the key in setOfSet, defaulting to 0; for example, index 3 gives
     * "3.tmp".
     */
    fun getTempFile(): File {
        if (publisherSet == null)
        {
            publisherSet = (setOfSet as String).let {
                ((providerSet as PreferenceStore).prefs as SharedPreferences).getInt(it, 0).let { nextIndex ->
                    File(declaredDependencies as File, "$nextIndex.tmp")
                }
            }
        }
        return (publisherSet as File?)!!
    }
    /**
     * Does nothing if the temp file does not exist yet.
     */
    fun finalizeBatchFile() {
        val log2 = deferredSet as EventLogger
        val batchFile = getTempFile()

        if (!batchFile.exists()) {
            return
        }

        // Closes the JSON array and object and leaves the sentAt placeholder token in the text as
        // written.
        val footerString = "],\"sentAt\":\"{{ RSA_DEF_SENT_AT_TS }}\"}"
        appendToBatchFile(batchFile, footerString.toByteArray())

        // Rename file to indicate completion
        val finalFile = File(declaredDependencies as File, batchFile.nameWithoutExtension)

        if (batchFile.renameTo(finalFile)) {
            log2.info("EventBatchFileManager: Batch file finalized: ${batchFile.name}")
        } else {
            log2.error("EventBatchFileManager: Failed to rename batch file: ${batchFile.name}")
        }

        (setOfProviderSet as FileOutputStream?)?.close()

        // The index goes up even when the rename failed, so the next batch always gets a new file
        // name, such as "4.tmp" after "3.tmp".
        val preferenceStore = providerSet as PreferenceStore
        val key = setOfSet as String
        val nextIndex = (preferenceStore.prefs as SharedPreferences).getInt(key, 0)
        preferenceStore.put(nextIndex + 1, key)

        // Clearing both fields makes the next append open a fresh stream on the next indexed file.
        setOfProviderSet = null
        publisherSet = null
    }
    /**
     * Opens one append-mode stream, caches it in setOfProviderSet and reuses it for each later
     * write, so it stays bound to the file it was first opened on until finalizeBatchFile clears
     * it. It flushes after each write, and failures are only logged as warnings.
     */
    fun appendToBatchFile(file: File, data: ByteArray) {
        try {
            if (setOfProviderSet == null) {
                setOfProviderSet = FileOutputStream(file, true)
            }

            (setOfProviderSet as FileOutputStream?)?.let {
                it.write(data)
                it.flush()
            }
        } catch (e: Exception) {
            (deferredSet as EventLogger).warn("EventBatchFileManager: Failed to write to batch file: ${file.name}: ${e.message}")
        }
    }




    /**
     * data must not be null and the headline view in deferredSet must be set. For
     * "subscribe-banner" the sticky HTML is parsed: the headline gets the text of the p elements,
     * or the raw sticky string if there are none. The button text is set only when the button view
     * exists and the parsed button text is not empty. Other styles render the HTML into the
     * headline and hide the button.
     */
    fun prepareStickyCountDown(
        onSubC: FragmentActivity,
        rep: PipaAction,
        meta: StickyActionConfig?,
        sticky: String,
        data: PipaActionPayload?
    ) {
        val headLine = deferredSet as TextView?
        val buttonView = setOfSet as Button?

        val initMessage = data!!.toString() + "prepareStickyCountDownAction(): " + " " + sticky
        Logger2.debug("l3", initMessage)

        if ("subscribe-banner".equals(data.style)) {
            val json = Jsoup.parse(sticky).body()
            val p = json.select("p")
            val button = json.select("button")

            if (p.isEmpty() || TextUtils.isEmpty(p.text())) {
                headLine!!.text = sticky
            } else {
                headLine!!.text = p.text()
            }

            // The headline and the button share this one listener, so a tap on either runs the
            // same action.
            val clickListener = ActionButtonClickListener(this, data, meta, onSubC)
            headLine!!.setOnClickListener(clickListener)

            if (buttonView != null && !button.isEmpty() && !TextUtils.isEmpty(button.text())) {
                buttonView!!.text = button.text()
                buttonView!!.setOnClickListener(clickListener)
            }
        } else {
            headLine!!.text = Html.fromHtml(sticky)
            buttonView?.visibility = View.GONE
        }

        (setOfProviderSet as ArticleDetailFragment).trackPageView()
        (declaredDependencies as ConstraintLayout).setVisibility(View.VISIBLE)

        (providerSet as View).visibility = if (rep.closable) View.VISIBLE else View.GONE
    }

    /**
     * Suspends until the Mutex in componentRuntime is free and unlocks in finally even if block
     * throws. The kotlinx Mutex is not reentrant, so calling runLocked again inside block on the
     * same instance would suspend forever.
     */
    suspend fun runLocked(block: () -> Any?) {
        (componentRuntime as Mutex).lock()
        try {
            block()
        } finally {
            (componentRuntime as Mutex).unlock()
        }
    }




    /**
     * Allows the lookup only when the exact qualified key is in declaredDependencies, and
     * otherwise throws DependencyException.
     */
    override operator fun <T> get(requestedDependency: Qualified<T>): T {
        if ((declaredDependencies as Set<*>).contains(requestedDependency)) {
            return (componentRuntime as ComponentRuntime).get(requestedDependency)
        }
        throw DependencyException("Attempting to request an undeclared dependency $requestedDependency.")
    }


    override operator fun <T> get(anInterface: Class<T>): T {
        // The check uses the unqualified form, so a dependency that was declared only with a
        // qualifier is refused here.
        if (!(declaredDependencies as Set<*>).contains(Qualified.unqualified(anInterface))) {
            throw DependencyException("Attempting to request an undeclared dependency $anInterface.")
        }
        val p = (componentRuntime as ComponentRuntime).get(anInterface)
        // A Publisher is returned wrapped by RestrictedPublisher with publisherSet. Every other type is
        // returned as-is.
        return if (anInterface != Publisher::class.java) p else {
            @Suppress("UNCHECKED_CAST")
            RestrictedPublisher(
                publisherSet as Set<Class<*>>,
                p as Publisher
            ) as T
        }
    }


    /**
     * The Class overloads turn the class into an unqualified key and defer to the Qualified
     * overloads, so each membership check happens only once.
     */
    override fun <T> getDeferred(dependency: Class<T>): com.google.firebase.inject.Deferred<T> {
        return getDeferred(Qualified.unqualified(dependency))
    }


    override fun <T> getProvider(dependency: Class<T>): Provider<T> {
        return getProvider(Qualified.unqualified(dependency))
    }

    override fun <T> setOfProvider(dependency: Class<T>): Provider<Set<T>> {
        return setOfProvider(Qualified.unqualified(dependency))
    }

    /**
     * Each kind of access is checked against its own set, so permission for a plain get does not
     * grant Deferred, Provider or Set access.
     */
    override fun <T> getDeferred(qualified: Qualified<T>): com.google.firebase.inject.Deferred<T> {
        if ((deferredSet as Set<*>).contains(qualified)) return (componentRuntime as ComponentRuntime).getDeferred(qualified)
        throw DependencyException("Attempting to request an undeclared dependency Deferred<$qualified>.")
    }

    override fun <T> getProvider(qualified: Qualified<T>): Provider<T> {
        if ((providerSet as Set<*>).contains(qualified)) return (componentRuntime as ComponentRuntime).getProvider(qualified)
        throw DependencyException("Attempting to request an undeclared dependency Provider<$qualified>.")
    }

    override fun <T> setOfProvider(qualified: Qualified<T>): Provider<Set<T>> {
        if ((setOfProviderSet as Set<*>).contains(qualified)) return (componentRuntime as ComponentRuntime).setOfProvider(qualified)
        throw DependencyException("Attempting to request an undeclared dependency Provider<Set<$qualified>>.")
    }


    /**
     * Only types declared in setOfSet can be fetched as a set of all their registered instances.
     */
    override fun <T> setOf(anInterface: Qualified<T>): Set<T> {
        if ((setOfSet as Set<*>).contains(anInterface)) return (componentRuntime as ComponentRuntime).setOf(anInterface)
        throw DependencyException("Attempting to request an undeclared dependency Set<$anInterface>.")
    }
}
