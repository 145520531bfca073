/*
 * Turns incoming link strings into LoadResult values and routes them to a ResultListener, and also
 * gathers unrelated static helpers for logging, JSON and Bundle conversion, text-field icons,
 * spans and flows. handleDeepLink calls the private resolveDeepLink, which runs an ordered chain
 * of string and pattern checks and relies on parseDeepLinkPath, parseLongId, isEditionsPath and
 * stripAuthorPrefix. The integer type on the result then picks the listener callback. The
 * level-gated loggers share one mutable setting, logLevel, while the tag-based ones use the
 * platform's per-tag level instead. The JSON helpers either build org.json trees from a JsonReader
 * or copy values into JSONObject and Bundle targets.
 */
package app.util3

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.Objects
import kotlinx.coroutines.flow.stateIn
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.background.CategoryMappings
import app.feed.PlayablePost
import app.flow.ArticleFlowCollector
import app.model.ArticleState
import app.util2.DeepLinkPatterns
import app.util2.LoadResult
import app.util2.ResultListener
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lorlevex.news.server.json.top.SimplePost
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Subclasses must implement the reflection, state and drag hooks. The three open hooks default to
 * an offset of 0 and a no-op change callback. None of the companion helpers touch an instance, so
 * they run without any subclass.
 */
abstract class AppUtils() {

    open fun getViewOffset(view: View): Int {
        return 0
    }

    open fun getDefaultOffset(): Int {
        return 0
    }

    open fun onViewChanged(
        view: View,
        i: Int,
    ) {
    }

    abstract fun findGetterMethod(
        cls: Class<*>,
        field: Field,
    ): Method?

    abstract fun findConstructor(cls: Class<*>): Constructor<*>?

    abstract fun getFieldNames(cls: Class<*>): Array<String>?

    abstract fun isSupportedType(cls: Class<*>): Boolean

    abstract fun onStateChanged(i: Int)

    abstract fun onViewMoved(
        view: View,
        i: Int,
        i2: Int,
    )

    abstract fun onViewScaled(
        view: View,
        f: Float,
        f2: Float,
    )

    abstract fun canDragView(
        view: View,
        pointerId: Int,
    ): Boolean

    abstract fun clampViewPositionHorizontal(
        view: View,
        left: Int,
    ): Int

    abstract fun clampViewPositionVertical(
        view: View,
        top: Int,
    ): Int

    companion object {

        /** Minimum priority that [isLoggable] lets through. */
        @JvmField
        var logLevel = Log.WARN

        /**
         * Strips the author, reporter or expert prefix from a path.
         */
        @JvmStatic
        fun stripAuthorPrefix(path: String): String =
            when {
                // Each substring index equals its prefix length, so the whole prefix is dropped:
                // "/author/jane-doe" gives "jane-doe" and "/reporter/x" gives "x".
                path.startsWith("/author/") ->
                    path.substring(
                        8,
                    )

                path.startsWith("/reporter/") ->
                    path.substring(
                        10,
                    )

                path.startsWith("/expert/") ->
                    path.substring(
                        8,
                    )

                // "/author-" is also 8 characters, so "/author-jane" gives "jane". A path matching
                // none of the four prefixes, such as "/authors", is returned unchanged.
                path.startsWith("/author-") ->
                    path.substring(
                        8,
                    )

                else -> path
            }

        /**
         * Builds the bearer auth header.
         * @return "Bearer {token}" when [ArticleState.isDownloaded] is set, empty string otherwise
         */
        @JvmStatic
        fun buildBearerHeader(state: ArticleState): String =
            if (state.isDownloaded) {
                "Bearer ${state.url}"
            } else {
                ""
            }

        /**
         * Codes with no branch are not rejected. For example, 1, 9, 11, 12 and any negative other
         * than -1 all fall to the last branch, so 9 yields "unknown status code: 9".
         */
        @JvmStatic
        fun statusCodeToString(i: Int): String =
            when (i) {
                -1 -> "SUCCESS_CACHE"
                0 -> "SUCCESS"
                2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> "SERVICE_DISABLED"
                4 -> "SIGN_IN_REQUIRED"
                5 -> "INVALID_ACCOUNT"
                6 -> "RESOLUTION_REQUIRED"
                7 -> "NETWORK_ERROR"
                8 -> "INTERNAL_ERROR"
                10 -> "DEVELOPER_ERROR"
                13 -> "ERROR"
                14 -> "INTERRUPTED"
                15 -> "TIMEOUT"
                16 -> "CANCELED"
                17 -> "API_NOT_CONNECTED"
                18 -> "DEAD_CLIENT"
                19 -> "REMOTE_EXCEPTION"
                20 -> "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> "RECONNECTION_TIMED_OUT"
                else -> "unknown status code: $i"
            }

        /**
         * Returns the Identity sign-in client for context after the Play services precondition
         * check confirms the context is not null.
         */
        @JvmStatic
        fun createAuthClient(context: Context): SignInClient {
            Preconditions.checkNotNull(context)
            return Identity.getSignInClient(context)
        }

        /**
         * Android priorities rise from VERBOSE (2) through DEBUG (3), INFO (4) and WARN (5) to
         * ERROR (6). With the default WARN, only logWarning, logError and logThrowable print.
         * Setting logLevel to Log.VERBOSE lets every level-gated helper through.
         */
        @JvmStatic
        fun isLoggable(i: Int): Boolean = logLevel <= i

        /**
         * Gated only by logLevel, not by the platform's per-tag setting, and the tag is passed
         * without the TRuntime prefix. logVerbose, logError, logThrowable and logWarning follow
         * the same pattern.
         */
        @JvmStatic
        fun logDebug(
            tag: String,
            message: String,
        ) {
            if (isLoggable(Log.DEBUG)) {
                Log.d(tag, message)
            }
        }

        @JvmStatic
        fun logVerbose(
            tag: String,
            message: String,
        ) {
            if (isLoggable(Log.VERBOSE)) {
                Log.v(tag, message)
            }
        }

        @JvmStatic
        fun logError(
            tag: String,
            message: String,
        ) {
            if (isLoggable(Log.ERROR)) {
                Log.e(tag, message)
            }
        }

        /**
         * Unlike the level-gated helpers, this one ignores logLevel. The tag gets the TRuntime
         * prefix and the platform's per-tag level decides; that level defaults to INFO, so ERROR
         * messages print unless the tag has been raised above ERROR.
         */
        @JvmStatic
        fun logException(
            tag: String,
            message: String,
            exc: Exception?,
        ) {
            // Log.isLoggable throws IllegalArgumentException for tags over 23 characters before
            // API 26, so the shortened tag is built first and used for both the check and the
            // call.
            val buildLogTag = buildLogTag(tag)
            if (Log.isLoggable(buildLogTag, Log.ERROR)) {
                Log.e(
                    buildLogTag,
                    message,
                    exc,
                )
            }
        }

        @JvmStatic
        fun logThrowable(
            tag: String,
            message: String,
            th: Throwable?,
        ) {
            if (isLoggable(Log.ERROR)) {
                Log.e(tag, message, th)
            }
        }

        @JvmStatic
        fun logWarning(
            tag: String,
            message: String,
        ) {
            if (isLoggable(Log.WARN)) {
                Log.w(tag, message)
            }
        }

        /**
         * Also ignores logLevel. DEBUG sits below the platform default of INFO, so nothing prints
         * unless the prefixed tag's level has been lowered to DEBUG or VERBOSE.
         */
        @JvmStatic
        fun logFormatted(
            tag: String,
            format: String,
            arg: Any?,
        ) {
            val buildLogTag = buildLogTag(tag)
            if (Log.isLoggable(buildLogTag, Log.DEBUG)) {
                // String.format runs only after the check passes, so the formatting cost is
                // skipped when the tag is silent. arg fills a single placeholder, and a null arg
                // prints as null for %s.
                Log.d(buildLogTag, String.format(format, arg))
            }
        }

        /**
         * Prefixes the tag; before API 26 the tag is cut to the 23 characters Android allows.
         */
        @JvmStatic
        fun buildLogTag(tag: String): String =
            if (Build.VERSION.SDK_INT < 26) {
                // "TRuntime." is 9 characters, so only the first 14 characters of tag survive
                // before API 26. A 20-character name is cut to 23 in total.
                val prefixedTag = "TRuntime.$tag"
                if (prefixedTag.length > 23) prefixedTag.substring(0, 23) else prefixedTag
            } else {
                "TRuntime.$tag"
            }

        /**
         * Patterns are tried in a fixed order and the first match wins. A slug missing from
         * sectionSlugs still opens editions, with catId 0. toLong throws on a number too large for
         * a Long; only resolveDeepLink catches that.
         */
        @JvmStatic
        fun parseDeepLinkPath(path: String): LoadResult {
            // Check for editions deep links first
            if (path == "/editions") {
                // The bare list path is matched exactly before any pattern runs, so "/editions"
                // gives type 3 with catId 0 and no article id.
                return LoadResult(
                    type = 3,
                    catId = 0,
                )
            }

            val editionIdMatcher =
                DeepLinkPatterns.editionIdPattern.find(path)
            // Only capture group 2 is read. A match whose group 2 took no part falls through to
            // the next pattern instead of returning.
            if (editionIdMatcher != null) {
                val uid = editionIdMatcher.groups[2]?.value
                if (uid != null) {
                    return LoadResult(
                        type = 1,
                        articleId = uid.toLong(),
                    )
                }
            }

            val editionMatcher =
                DeepLinkPatterns.editionPattern.find(path)
            // Here the captured number goes into articleId, not catId, although the type is still
            // 3, the same type the section branch uses with a catId.
            if (editionMatcher != null) {
                val editionId = editionMatcher.groups[3]?.value
                if (editionId != null) {
                    return LoadResult(
                        type = 3,
                        articleId = editionId.toLong(),
                    )
                }
            }

            val editionSectionMatcher =
                DeepLinkPatterns.editionSectionPattern.find(path)
            if (editionSectionMatcher != null) {
                val slug = editionSectionMatcher.groups[2]?.value
                if (slug != null) {
                    // The slug is looked up exactly as captured. A slug absent from sectionSlugs
                    // yields catId 0, the same as the bare list path.
                    val slugSection = CategoryMappings.sectionSlugs[slug] as Int?
                    return LoadResult(
                        type = 3,
                        catId = slugSection ?: 0,
                    )
                }
            }

            // Reached when none of the three patterns match or their groups are absent. Type 0
            // carries no ids, so handleDeepLink passes it straight to onLoaded.
            return LoadResult(
                type = 0,
            )
        }

        /**
         * Tries articlePattern, then htmlPattern, then articleSuffixPattern, reading capture group
         * 2 of each, and returns the first id found. A null result means none of them produced a
         * group.
         */
        @JvmStatic
        fun parseLongId(idPath: String): Long? {
            val idMatcher =
                DeepLinkPatterns.articlePattern.find(
                    idPath,
                )
            val id = idMatcher?.groups?.get(2)?.value
            if (id != null) {
                // toLong throws NumberFormatException when the captured text is not a valid Long.
                // When called from resolveDeepLink, that exception is caught there and becomes
                // type 0.
                return id.toLong()
            }

            val htmlIdMatcher = DeepLinkPatterns.htmlPattern.find(idPath)
            val htmlId = htmlIdMatcher?.groups?.get(2)?.value
            if (htmlId != null) {
                return htmlId.toLong()
            }

            val suffixIdMatcher = DeepLinkPatterns.articleSuffixPattern.find(idPath)
            val suffixId = suffixIdMatcher?.groups?.get(2)?.value
            if (suffixId != null) {
                return suffixId.toLong()
            }

            return null
        }

        /**
         * Dispatches on the resolved type, with one callback for each type from 1 to 20, and the
         * callback's Boolean becomes the return value. Example: a link resolving to type 4 calls
         * onRetry; if that returns false, onLoaded receives the same LoadResult and false is
         * returned.
         */
        @JvmStatic
        fun handleDeepLink(
            link: String,
            listener: ResultListener,
        ): Boolean {
            // resolveDeepLink catches every Exception, so a link that fails during resolution
            // arrives here as type 0 and ends at onLoaded.
            val resolved = resolveDeepLink(link)

            val result =
                when (resolved.type) {
                    1 -> listener.onIntercept(resolved)
                    2 -> listener.onRefreshed(resolved)
                    3 -> listener.onDismissed(resolved)
                    4 -> listener.onRetry(resolved)
                    5 -> listener.onShown(resolved)
                    6 -> listener.onUpdated(resolved)
                    7 -> listener.onOpened(resolved)
                    8 -> listener.onEmpty(resolved)
                    9 -> listener.onPaused(resolved)
                    10 -> listener.onResumed(resolved)
                    11 -> listener.onClosed(resolved)
                    12 -> {
                        // the game screen always counts as handled
                        listener.onResult(resolved)
                        true
                    }
                    13 -> listener.onFailed(resolved)
                    14 -> listener.onStarted(resolved)
                    15 -> listener.onExpanded(resolved)
                    16 -> listener.onSelected(resolved)
                    17 -> listener.onCancelled(resolved)
                    18 -> listener.onCompleted(resolved)
                    19 -> listener.onHidden(resolved)
                    20 -> listener.onSkipped(resolved)
                    else -> false
                }
            // Type 0 and any type not listed here report false and reach onLoaded. Type 12 never
            // does, because it always counts as handled.
            if (!result) listener.onLoaded(resolved)
            // True only when a type-specific callback returned true, or for type 12.
            return result
        }

        /**
         * Checks run in a fixed order and the first one that applies returns, so moving a check
         * changes which screen a link opens. The order is: custom-scheme handling, the host
         * filter, root-path cases, path prefixes and exact paths, the redirect-host query
         * parameters, and finally a generic type 2 result. Any exception thrown on the way, such
         * as a failed number parse, ends in type 0.
         */
        private fun resolveDeepLink(link: String): LoadResult {
            try {
                val uri = Uri.parse(link)
                // An opaque URI can report a null path, which becomes an empty string so the
                // startsWith and equality checks below have a value to test.
                var path = uri.path.orEmpty()

                // Compared against the whole link string, query included, before anything else. A
                // listed URL therefore opens type 11 even if a later rule would match its path.
                if (DeepLinkPatterns.deepLinkUrls.contains(link)) {
                    return LoadResult(
                        type = 11,
                    )
                }
                // eetapp://
                if (link.startsWith(
                        "eetapp://",
                    )
                ) {
                    // Only this host prefix gets the game, editions and article checks on the
                    // parsed path. Other custom-scheme links go straight to the fixed prefix list
                    // below.
                    if (link.startsWith(
                            "eetapp://www.news.example/",
                        )
                    ) {
                        // check if path points to the games
                        if (path.startsWith(
                                "/epochfun",
                            ) ||
                            path.startsWith("/epoch-fun-webview")
                        ) {
                            // The game screen receives the full original link in EXTRA_PARAM_1,
                            // not just the path.
                            return LoadResult(
                                type = 12,
                                extras =
                                    mapOf(
                                        "EXTRA_PARAM_1" to link,
                                    ),
                            )
                        }
                        // check if path contains list
                        if (isEditionsPath(path)) {
                            // Edition paths are routed before the article-id parse, so they reach
                            // parseDeepLinkPath even if an article pattern would also match them.
                            return parseDeepLinkPath(path)
                        }
                        // check for article id
                        val longId =
                            parseLongId(
                                path,
                            )

                        // The referrer extra is a fixed label followed by the full link. That
                        // label differs from the ones used by the later article routes.
                        if (longId != null) {
                            return LoadResult(
                                type = 1,
                                articleId = longId,
                                extras =
                                    mapOf(
                                        "EXTRA_REFERRER" to "facebookDeepLink $link",
                                    ),
                            )
                        }
                    }

                    // handle braze flows
                    if (link.startsWith(
                            "eetapp://braze/send_event",
                        )
                    ) {
                        // The event name comes from the name query parameter and is an empty
                        // string when that parameter is missing.
                        return LoadResult(
                            type = 13,
                            extras =
                                mapOf(
                                    "EXTRA_PARAM_1" to
                                        (
                                            uri.getQueryParameter(
                                                "name",
                                            )
                                                ?: ""
                                        ),
                                ),
                        )
                    }

                    // Each remaining prefix maps to a fixed type with no extras. No prefix in the
                    // list is a prefix of another, so their order does not change the outcome.
                    if (link.startsWith(
                            "eetapp://braze/iam/subscription_page",
                        )
                    ) {
                        return LoadResult(
                            type = 7,
                        )
                    }
                    if (link.startsWith(
                            "eetapp://braze/iam/epochcast_page",
                        )
                    ) {
                        return LoadResult(
                            type = 18,
                        )
                    }
                    if (link.startsWith(
                            "eetapp://braze/iam/dortadex_page",
                        )
                    ) {
                        return LoadResult(
                            type = 4,
                        )
                    }
                    if (link.startsWith(
                            "eetapp://braze/iam/game_page",
                        )
                    ) {
                        // Unlike the path-based game routes, this one carries no link extra.
                        return LoadResult(
                            type = 12,
                        )
                    }
                    if (link.startsWith(
                            "eetapp://braze/iam/newsletter_page",
                        )
                    ) {
                        return LoadResult(
                            type = 14,
                        )
                    }
                    if (link.startsWith(
                            "eetapp://braze/iam/notification_page",
                        )
                    ) {
                        return LoadResult(type = 20)
                    }

                    val longId =
                        parseLongId(
                            link.substring(8),
                        )
                    // A custom-scheme link that no rule accepts does not return here. It continues
                    // to the host check, where uri.host is the segment right after the scheme's
                    // two slashes.
                    if (longId != null) {
                        return LoadResult(
                            type = 1,
                            articleId = longId,
                            extras =
                                mapOf(
                                    "EXTRA_REFERRER" to "DeferDeepLink $link",
                                ),
                        )
                    }
                }

                // check if the host matches any allowed host
                if (!DeepLinkPatterns.hostPattern.matches(uri.host ?: "")) {
                    // A missing host is checked as an empty string, and a host the pattern rejects
                    // ends resolution with type 0.
                    return LoadResult(
                        type = 0,
                    )
                }

                // At the site root, a reset-password parameter wins, and a link with no query
                // parameters at all gives type 11. A root link with any other query continues
                // through the rules below.
                if (path == "/" || path.isEmpty()) {
                    // password reset link
                    uri.getQueryParameter("pipa_reset_password")?.let { queryParam ->
                        return LoadResult(
                            type = 6,
                            extras = mapOf("EXTRA_PARAM_1" to queryParam),
                        )
                    }
                    if (uri.queryParameterNames.isNullOrEmpty()) {
                        return LoadResult(
                            type = 11,
                        )
                    }
                }

                // "/mkt_app/" is 9 characters and substring(8) keeps its trailing slash.
                // "/mkt_app/dortadex" becomes "/dortadex", which the plain-path checks below then
                // match.
                if (path.startsWith("/mkt_app/")) {
                    path = path.substring(8)
                }

                // check if path points to the games
                if (path.startsWith("/epochfun") || path.startsWith("/epoch-fun-webview")) {
                    return LoadResult(
                        type = 12,
                        extras =
                            mapOf(
                                "EXTRA_PARAM_1" to link,
                            ),
                    )
                }

                // check if path is a podcast episode and grab the id
                val id =
                    if (path.startsWith("/epochcasts/")) {
                        // The podcast id is parsed only under "/epochcasts/". If no id is found
                        // there, the path falls through, and the later article parse runs on the
                        // same string, so it finds none either.
                        parseLongId(path)
                    } else {
                        null
                    }
                if (id != null) {
                    return LoadResult(
                        type = 17,
                        articleId = id,
                        extras = mapOf("EXTRA_REFERRER" to "DeepLink $link"),
                    )
                }

                // check if path contains list
                if (isEditionsPath(path)) {
                    return parseDeepLinkPath(path)
                }
                // check for article id
                val longId =
                    parseLongId(
                        path,
                    )

                if (longId != null) {
                    return LoadResult(
                        type = 1,
                        articleId = longId,
                        extras = mapOf("EXTRA_REFERRER" to "DeepLink $link"),
                    )
                }

                if (path.startsWith("/author/") ||
                    path.startsWith("/reporter/") ||
                    path.startsWith("/expert/") ||
                    path.startsWith("/author-")
                ) {
                    // EXTRA_PATH keeps the full path and EXTRA_PARAM_1 the remainder after the
                    // prefix. For example, "/reporter/jane" gives "/reporter/jane" and "jane".
                    return LoadResult(
                        type = 5,
                        extras =
                            mapOf(
                                "EXTRA_PATH" to path,
                                "EXTRA_PARAM_1" to
                                    stripAuthorPrefix(
                                        path,
                                    ),
                            ),
                    )
                }

                // These profile and product routes need an exact path, so a trailing slash or an
                // extra segment sends the link on to the later rules.
                if (path == "/dortadex") {
                    return LoadResult(
                        type = 4,
                    )
                }

                if (path == "/profile/newsletter") {
                    return LoadResult(
                        type = 14,
                    )
                }

                if (path == "/profile/bookmark") {
                    return LoadResult(
                        type = 16,
                    )
                }

                if (path == "/profile/history") {
                    return LoadResult(
                        type = 15,
                    )
                }

                // Unlike the exact checks above, this uses startsWith, so "/subscription/annual"
                // also gives type 7.
                if (path.startsWith("/subscription")) {
                    return LoadResult(
                        type = 7,
                    )
                }

                // check for onelink redirect
                if ((uri.host ?: "") == "app.newsportal.example" || (uri.host ?: "") == "news.onelink.example") {
                    // The two redirect hosts are reached only after passing the host pattern and
                    // every path rule above. deep_link_value is parsed as a number for article and
                    // cat links, and an empty or non-numeric value throws so the catch returns
                    // type 0. Example: deep_link_sub1=cat with deep_link_value=42 gives type 2
                    // with catId 42, or type 18 when deep_link_sub3 is epochcasts.
                    val value = uri.getQueryParameter("deep_link_value") ?: ""
                    when (uri.getQueryParameter("deep_link_sub1") ?: "") {
                        "dortadex" ->
                            return LoadResult(
                                type = 4,
                            )
                        "article" ->
                            if ((uri.getQueryParameter("deep_link_sub3") ?: "") == "epochcasts") {
                                return LoadResult(
                                    type = 17,
                                    articleId = value.toLong(),
                                )
                            } else {
                                return LoadResult(
                                    type = 1,
                                    articleId = value.toLong(),
                                )
                            }
                        "cat" ->
                            if ((uri.getQueryParameter("deep_link_sub3") ?: "") == "epochcasts") {
                                return LoadResult(
                                    type = 18,
                                    catId = value.toInt(),
                                )
                            } else {
                                return LoadResult(
                                    type = 2,
                                    catId = value.toInt(),
                                )
                            }
                        "page" ->
                            return LoadResult(
                                type = 9,
                                extras = mapOf("EXTRA_PARAM_1" to value),
                            )
                        "promo" ->
                            if (value.startsWith("promo_offer_cancel")) {
                                // A promo value without this prefix leaves the when, as does an
                                // unknown deep_link_sub1, and both end in type 11 below.
                                return LoadResult(
                                    type = 8,
                                    extras = mapOf("EXTRA_PARAM_1" to value),
                                )
                            }
                        "subscription_page" ->
                            return LoadResult(
                                type = 7,
                            )
                    }
                    return LoadResult(
                        type = 11,
                    )
                }

                // Unlike the other type 0 results, this one carries EXTRA_PATH, so onLoaded
                // receives the path along with the type.
                if (path.startsWith("/page/")) {
                    return LoadResult(
                        type = 0,
                        extras =
                            mapOf(
                                "EXTRA_PATH" to path,
                            ),
                    )
                }

                // organic Google search traffic
                if (uri.getQueryParameter("utm_medium") == "organic" &&
                    uri.getQueryParameter("utm_source")?.contains("google") == true
                ) {
                    // Checked only after every path rule above has failed, so a search visit to an
                    // article path still opens the article.
                    return LoadResult(
                        type = 11,
                    )
                }

                // The articleId values on these static pages are fixed page ids passed on unchanged.
                if (path == "/terms-of-service") {
                    return LoadResult(
                        type = 10,
                        articleId = 43216,
                        extras =
                            mapOf(
                                "EXTRA_TITLE" to "Terms of Services",
                            ),
                    )
                }

                // Unlike the neighbouring static pages, the privacy notice has its own type and
                // carries no page id or title.
                if (path == "/privacy-notice") {
                    return LoadResult(
                        type = 19,
                    )
                }

                if (path == "/copyright-infringement-notification") {
                    return LoadResult(
                        type = 10,
                        articleId = 43676,
                        extras =
                            mapOf(
                                "EXTRA_TITLE" to "Copyright Policy",
                            ),
                    )
                }

                if (path == "/contact-us") {
                    return LoadResult(
                        type = 10,
                        articleId = 3242,
                        extras =
                            mapOf(
                                "EXTRA_TITLE" to "Contact Us",
                            ),
                    )
                }

                if (path == "/about-us") {
                    return LoadResult(
                        type = 10,
                        articleId = 3173,
                        extras =
                            mapOf(
                                "EXTRA_TITLE" to "About Us",
                            ),
                    )
                }

                // Matches on the last path segment alone, so this file name opens the subscription
                // screen under any directory.
                if ((uri.lastPathSegment ?: "") == "open_subscription_page.html") {
                    return LoadResult(
                        type = 7,
                    )
                }

                // Any est parameter, whatever its value, stops resolution with type 0.
                if (uri.queryParameterNames.contains("est")) {
                    return LoadResult(
                        type = 0,
                    )
                }

                // Reached for a link with an empty path whose query matched no earlier rule. The
                // path "/" is not empty and continues to the fallback.
                if (path.isEmpty()) {
                    return LoadResult(
                        type = 0,
                    )
                }
                // Fallback for allowed hosts. For example, "/world/asia" becomes type 2 with
                // EXTRA_PATH "/world/asia" and the full link as EXTRA_PARAM_1.
                return LoadResult(
                    type = 2,
                    extras =
                        mapOf(
                            "EXTRA_PATH" to path,
                            "EXTRA_PARAM_1" to link,
                        ),
                )
            } catch (exception: Exception) {
                // Any exception, for example a NumberFormatException from an id or a redirect-host
                // value, collapses to type 0 with no extras.
                return LoadResult(
                    type = 0,
                )
            }
        }

        /**
         * Matches the bare list path and three prefixes. "/edition-7" and "/editions/x" match,
         * while "/edition" alone and "/editionsfoo" do not.
         */
        @JvmStatic
        fun isEditionsPath(path: String): Boolean =
            path == "/editions" ||
                path.startsWith("/editions/") ||
                path.startsWith("/edition/") ||
                path.startsWith("/edition-")

        /**
         * When i equals 11, str2 is selected; any other i selects str. If a_2.p returns true for
         * the selected value, the result is an empty string; otherwise that value is returned
         * unchanged, and it may be null.
         */
        @JvmStatic
        fun selectNonBlank(
            i: Int,
            str: String?,
            str2: String?,
        ): String? =
            if (i == 11) {
                if (com.lansano.otpublishers.headless.Internal.a_2.p(str2)) "" else str2
            } else if (com.lansano.otpublishers.headless.Internal.a_2.p(str)) {
                ""
            } else {
                str
            }

        /**
         * Does nothing when the array is null or empty. Otherwise it first puts str with value 1,
         * then puts one key per non-empty item. The key is the item's name, or its whole JSON text
         * when asJson is set, optionally followed by a retention suffix. The value is 2 in name
         * mode, 3 in JSON mode and 4 in JSON mode with isAlternate, and items with the same key
         * overwrite each other.
         */
        @JvmStatic
        fun putVendorPurposes(
            jSONArray: JSONArray?,
            str: String?,
            jSONObject: JSONObject,
            isAlternate: Boolean,
            asJson: Boolean,
            retentionObject: JSONObject?,
            unit: String?,
        ) {
            try {
                if (jSONArray != null && jSONArray.length() > 0) {
                    jSONObject.put(str, 1)
                    val length = jSONArray.length()
                    for (i in 0 until length) {
                        val item = jSONArray.optJSONObject(i)
                        // Null entries and empty objects are skipped, so they add no key.
                        if (!(item == null || item.length() == 0)) {
                            var label: String? =
                                if (asJson) {
                                    item.toString()
                                } else {
                                    item.optString("name")
                                }
                            // The retention suffix needs both a retention object and an item id.
                            // The id is the key looked up in retentionObject.
                            if (retentionObject != null && item.has("id")) {
                                label = appendRetentionLabel(label!!, item.getString("id"), unit, retentionObject)
                            }
                            jSONObject.put(label, if (asJson) (if (isAlternate) 4 else 3) else 2)
                        }
                    }
                }
            } catch (e: JSONException) {
                // A JSONException stops the loop and is only logged, so the keys already put stay
                // in jSONObject.
                OTLogger.h("OneTrust", "exception thrown while constructing vendor purpose data, err: $e")
            }
        }

        /**
         * Appends " (value unit)" to [label] when [key] holds a non-negative number.
         */
        @JvmStatic
        fun appendRetentionLabel(
            label: String,
            key: String,
            unit: String?,
            jSONObject: JSONObject,
        ): String {
            var result = label
            // No suffix is added when the key is absent or when a_2.p returns true for unit.
            if (jSONObject.has(key) && !com.lansano.otpublishers.headless.Internal.a_2.p(unit)) {
                val value = jSONObject.optString(key)
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(value)) {
                    // value must be integer text. With value "30" and unit "days", "Cookies"
                    // becomes "Cookies (30 days)", while a negative number leaves the label as it
                    // is. Non-integer text makes parseInt throw NumberFormatException, which the
                    // JSONException catch in putVendorPurposes does not handle.
                    if (Integer.parseInt(value) >= 0) {
                        result = "$result ($value $unit)"
                    }
                }
            }
            return result
        }

        /**
         * Opens the system media output panel if a system app handles it.
         */
        @JvmStatic
        fun openMediaOutputSettings(context: Context): Boolean {
            // A new task is needed because context may not be an Activity.
            val intent =
                Intent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction("com.android.settings.panel.action.MEDIA_OUTPUT")
                    .putExtra("com.android.settings.panel.extra.PACKAGE_NAME", context.packageName)
            // Starts the intent and returns true at the first resolved activity whose application
            // carries one of the flag bits tested below. When no activity qualifies, nothing is
            // started and false is returned.
            for (info in context.packageManager.queryIntentActivities(intent, 0)) {
                val activityInfo = info.activityInfo
                if (activityInfo != null) {
                    val applicationInfo = activityInfo.applicationInfo
                    // only trust system or updated system apps
                    if (applicationInfo == null || (applicationInfo.flags and 0x81) == 0) {
                        continue
                    }
                    context.startActivity(intent)
                    return true
                }
            }
            return false
        }

        /**
         * Reads info.lastLaunch.date from the profile JSON and stores it under lastLaunchDate as
         * epoch milliseconds. A null or empty profile, or a missing or empty info or lastLaunch
         * object, leaves jSONObject unchanged. Malformed profile JSON throws JSONException, and a
         * date in another format throws ParseException.
         */
        @JvmStatic
        @Throws(ParseException::class, JSONException::class)
        fun putLastLaunchDate(
            profileData: String?,
            jSONObject: JSONObject,
        ) {
            if (!profileData.isNullOrEmpty()) {
                val info = JSONObject(profileData).optJSONObject("info")
                if (!(info == null || info.length() == 0)) {
                    val lastLaunch = info?.optJSONObject("lastLaunch")
                    if (!(lastLaunch == null || lastLaunch.length() == 0)) {
                        val date = lastLaunch?.optString("date")
                        // The pattern is read in UTC, so "1970-01-01T00:00:01.000Z" becomes 1000.
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                        format.timeZone = TimeZone.getTimeZone("UTC")
                        val time =
                            if (!date.isNullOrEmpty()) {
                                (format.parse(date) as Date).time
                            } else {
                                // A missing or empty date records the current time instead.
                                Date().time
                            }
                        jSONObject.put("lastLaunchDate", time)
                    }
                }
            }
        }

        /**
         * Descends through every name except the last, which is never read, so ["a", "b", "c"]
         * returns jsonObject.a.b. An array of zero or one names returns jsonObject itself, and any
         * missing or non-object step yields null.
         */
        @JvmStatic
        fun getNestedObject(
            jsonObject: JSONObject?,
            strArr: Array<String>,
        ): JSONObject? {
            var current = jsonObject
            var i = 0
            while (i < strArr.size - 1) {
                if (current == null) {
                    return null
                }
                current = current.optJSONObject(
                    strArr[i],
                )
                i++
            }
            return current
        }

        /**
         * Maps each vendor id to its "consent" value as an int (0 when missing or not a number).
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun convertVendorConsents(vendorsJson: String?): String {
            // Example: {"7":{"consent":"1"},"9":{}} gives {"7":1,"9":0}, because a missing consent
            // reads as an empty string and toIntOrNull turns that into 0. Null or empty input
            // returns an empty string, and invalid JSON throws JSONException.
            if (vendorsJson != null) {
                if (!vendorsJson.isEmpty()) {
                    val jSONObject = JSONObject(vendorsJson)
                    val jSONObject2 = JSONObject()
                    val keys = jSONObject.keys()
                    while (keys.hasNext()) {
                        val next = keys.next()
                        val optJSONObject = jSONObject.optJSONObject(next)
                        var optString: String? = if (optJSONObject != null) {
                            optJSONObject.optString("consent")
                        } else {
                            null
                        }
                        if (optString == null) {
                            optString = "0"
                        }
                        val intOrNull = optString.toIntOrNull()
                        jSONObject2.put(next, intOrNull ?: 0)
                    }
                    return jSONObject2.toString()
                }
            }
            return ""
        }

        @JvmStatic
        fun putJsonSafely(
            key: String?,
            jSONObject: JSONObject,
            value: JSONObject?,
        ) {
            try {
                // A null value removes the key, as org.json's put does with null values.
                // Failures are only logged.
                jSONObject.put(key, value)
            } catch (e: JSONException) {
                com.appsflyer.internal.g_2.p(
                    "Exception thrown while constructing ott data, err : ",
                    e,
                    3,
                    "OTSharedPreferenceHelper",
                )
            }
        }

        /**
         * Copies each key into a Bundle according to its runtime type, recursing into nested
         * objects; null input gives null. A JSON null is held as JSONObject.NULL, matches no
         * branch and is only logged, so that key is left out of the Bundle.
         */
        @JvmStatic
        fun jsonToBundle(jsonObject: JSONObject?): Bundle? {
            if (jsonObject == null) {
                return null
            }
            val keys = jsonObject.keys()
            val bundle = Bundle()
            while (keys.hasNext()) {
                val next = keys.next()
                val value = jsonObject.opt(next) ?: continue
                when (value) {
                    is Boolean -> bundle.putBoolean(next, value)

                    is Double -> bundle.putDouble(next, value)

                    is Int -> bundle.putInt(next, value)

                    is Long -> bundle.putLong(next, value)

                    is String -> bundle.putString(next, value)

                    is JSONArray -> {
                        val jSONArray = value
                        // Empty arrays are skipped without a warning.
                        if (jSONArray.length() == 0) {
                            continue
                        }
                        val length: Int = jSONArray.length()
                        // the first non-null element decides the array type
                        var found: Any? = null
                        var i2 = 0
                        while (found == null && i2 < length) {
                            found = if (!jSONArray.isNull(i2)) jSONArray.opt(i2) else null
                            i2++
                        }
                        val obj = found
                        if (obj == null) {
                            Log.w("Ads", "Expected JSONArray with at least 1 non-null element for key:$next")
                        } else if (obj is JSONObject) {
                            // Object arrays become Bundle arrays of the full length. Null slots,
                            // and slots that are not objects, stay null.
                            val bundleArr = arrayOfNulls<Bundle>(length)
                            for (i in 0 until length) {
                                bundleArr[i] = if (!jSONArray.isNull(i)) jsonToBundle(jSONArray.optJSONObject(i)) else null
                            }
                            bundle.putParcelableArray(next, bundleArr)
                        } else if (obj is Number) {
                            // Any number array becomes a double array, so [1, 2] is stored as 1.0
                            // and 2.0. Null or non-numeric slots read as NaN through optDouble.
                            val dArr = DoubleArray(jSONArray.length())
                            for (i in 0 until length) {
                                dArr[i] = jSONArray.optDouble(i)
                            }
                            bundle.putDoubleArray(next, dArr)
                        } else if (obj is CharSequence) {
                            val strArr = arrayOfNulls<String>(length)
                            for (i in 0 until length) {
                                // Null slots stay null, and any other element is turned into its
                                // string form by optString.
                                strArr[i] = if (!jSONArray.isNull(i)) jSONArray.optString(i) else null
                            }
                            bundle.putStringArray(next, strArr)
                        } else if (obj is Boolean) {
                            val zArr = BooleanArray(length)
                            for (i in 0 until length) {
                                // optBoolean gives false for null slots and for values that are
                                // not booleans.
                                zArr[i] = jSONArray.optBoolean(i)
                            }
                            bundle.putBooleanArray(next, zArr)
                        } else {
                            Log.w("Ads", "JSONArray with unsupported type " + obj.javaClass.canonicalName + " for key:" + next)
                        }
                    }

                    is JSONObject -> bundle.putBundle(next, jsonToBundle(value))

                    else -> Log.w("Ads", "Unsupported type for key:$next")
                }
            }
            return bundle
        }

        /**
         * Two nulls are equal and a single null is not. Otherwise the sizes must match and every
         * key of bundle must exist in bundle2, which together make the key sets identical; values
         * are then compared key by key.
         */
        @JvmStatic
        fun bundlesEqual(
            bundle: Bundle?,
            bundle2: Bundle?,
        ): Boolean {
            if (bundle == null || bundle2 == null) {
                return bundle == null && bundle2 == null
            }
            if (bundle.size() != bundle2.size()) {
                return false
            }
            for (str in bundle.keySet()) {
                if (!bundle2.containsKey(str)) {
                    return false
                }
                val obj2 = bundle.get(str)
                val obj3 = bundle2.get(str)
                if (obj2 == null || obj3 == null) {
                    if (obj2 != obj3) {
                        return false
                    }
                    continue
                }
                // Nested Bundles are compared recursively, and a Bundle against any other type is
                // unequal.
                if (obj2 is Bundle) {
                    if (obj3 is Bundle && bundlesEqual(obj2, obj3)) {
                        continue
                    }
                    return false
                }
                // Arrays of any component type are compared element by element through reflection,
                // which boxes primitives. int[]{1, 2} equals int[]{1, 2}, but against long[]{1, 2}
                // the boxed Integer and Long differ, so the result is false. Elements that are
                // themselves arrays or Bundles are compared with their own equals.
                if (obj2.javaClass.isArray) {
                    val length = java.lang.reflect.Array.getLength(obj2)
                    if (obj3.javaClass.isArray && length == java.lang.reflect.Array.getLength(obj3)) {
                        for (i in 0 until length) {
                            if (!Objects.equal(
                                    java.lang.reflect.Array.get(obj2, i),
                                    java.lang.reflect.Array.get(obj3, i),
                                )
                            ) {
                                return false
                            }
                        }
                        continue
                    }
                    return false
                }
                // All other values use equals, so two distinct objects of a type without value
                // equality compare unequal.
                if (obj2 != obj3) {
                    return false
                }
            }
            return true
        }

        /**
         * Tints the button's drawable and swaps it in only when mutate produced a different
         * instance. mutate keeps the tint from reaching other drawables that share the same
         * constant state.
         */
        @JvmStatic
        fun applyEndIconTintMode(
            textInputLayout: TextInputLayout,
            checkableImageButton: CheckableImageButton,
            colorStateList: ColorStateList?,
            mode: PorterDuff.Mode?,
        ) {
            var drawable: Drawable?
            val drawable2 = checkableImageButton.drawable
            if (drawable2 != null) {
                drawable = drawable2.mutate()
                // A null or stateless list is applied as given, and a null list clears the tint.
                if (colorStateList == null || !colorStateList.isStateful) {
                    drawable.setTintList(
                        colorStateList,
                    )
                } else {
                    // For a stateful list, the layout's states come first and the button's follow
                    // in one array; for example, [focused] and [checked] become [focused,
                    // checked]. The matching color is fixed into a single-color list, so later
                    // state changes show only after this runs again.
                    val drawableState = textInputLayout.drawableState
                    val drawableState2 = checkableImageButton.drawableState
                    val copyOf: IntArray = Arrays.copyOf(
                            drawableState,
                            drawableState.size + drawableState2.size
                        )
                    System.arraycopy(
                        drawableState2,
                        0,
                        copyOf,
                        drawableState.size,
                        drawableState2.size
                    )
                    drawable.setTintList(
                        ColorStateList.valueOf(
                            colorStateList.getColorForState(
                                copyOf,
                                colorStateList.defaultColor
                            )
                        )
                    )
                }
                // A null mode leaves the current tint mode unchanged.
                if (mode != null) {
                    drawable.setTintMode(mode)
                }
            } else {
                // Without a drawable there is nothing to tint, and the check below then finds no
                // change.
                drawable = drawable2
            }
            if (checkableImageButton.drawable != drawable) {
                checkableImageButton.setImageDrawable(
                    drawable,
                )
            }
        }

        /**
         * Does the same stateful merge as applyEndIconTintMode, but only when the button has a
         * drawable and the list is stateful. It never touches the tint mode and always sets the
         * mutated drawable back.
         */
        @JvmStatic
        fun applyEndIconTint(
            textInputLayout: TextInputLayout,
            checkableImageButton: CheckableImageButton,
            colorStateList: ColorStateList?,
        ) {
            val drawable = checkableImageButton.drawable
            if (checkableImageButton.drawable != null && colorStateList != null && colorStateList.isStateful) {
                val drawableState = textInputLayout.drawableState
                val drawableState2 = checkableImageButton.drawableState
                val copyOf: IntArray = Arrays.copyOf(
                        drawableState,
                        drawableState.size + drawableState2.size
                    )
                System.arraycopy(
                    drawableState2,
                    0,
                    copyOf,
                    drawableState.size,
                    drawableState2.size
                )
                val colorForState = colorStateList.getColorForState(
                        copyOf, colorStateList.defaultColor
                    )
                val mutate = drawable.mutate()
                mutate.setTintList(
                    ColorStateList.valueOf(
                        colorForState,
                    )
                )
                checkableImageButton.setImageDrawable(
                    mutate,
                )
            }
        }

        /**
         * Only sets flags from whether listeners exist; the long-click listener itself is not
         * attached here. The button stays focusable and important for accessibility if it has
         * click listeners or a long-click listener is given. Clickable and pressable follow the
         * click listeners alone.
         */
        @JvmStatic
        fun setLongClickCompat(
            checkableImageButton: CheckableImageButton,
            onLongClickListener: View.OnLongClickListener?,
        ) {
            val hasOnClickListeners = checkableImageButton.hasOnClickListeners()
            var z = true
            val z2 = onLongClickListener != null
            if (!hasOnClickListeners && !z2) {
                z = false
            }
            checkableImageButton.isFocusable = z
            checkableImageButton.isClickable = hasOnClickListeners
            checkableImageButton.setPressable(
                hasOnClickListeners,
            )
            checkableImageButton.isLongClickable = z2
            // 1 and 2 are the platform's IMPORTANT_FOR_ACCESSIBILITY_YES and
            // IMPORTANT_FOR_ACCESSIBILITY_NO values.
            checkableImageButton.setImportantForAccessibility(
                if (z) 1 else 2
            )
        }

        /**
         * Both values must be at least 1, and minLines may not exceed maxLines. (2, 2) passes,
         * while (3, 2) and (0, 5) throw IllegalArgumentException; the positivity check is reported
         * first.
         */
        @JvmStatic
        fun checkLineRange(minLines: Int, maxLines: Int) {
            if (minLines <= 0 || maxLines <= 0) {
                throw IllegalArgumentException(
                    "both minLines $minLines and maxLines $maxLines must be greater than zero"
                )
            }
            if (minLines <= maxLines) {
                return
            }
            throw IllegalArgumentException("minLines $minLines must be less than or equal to maxLines $maxLines")
        }

        /**
         * Math.round on a Float rounds halves upward, so an edge of 1.5 becomes 2 and -1.5 becomes
         * -1. Each edge is rounded on its own, so left 0.4 and right 2.6 give a width of 3 for an
         * original 2.2.
         */
        @JvmStatic
        fun roundRect(rect: androidx.compose.ui.geometry.Rect): androidx.compose.ui.unit.IntRect {
            return androidx.compose.ui.unit.IntRect(
                Math.round(rect.left),
                Math.round(rect.top),
                Math.round(rect.right),
                Math.round(rect.bottom),
            )
        }

        @JvmStatic
        fun setExclusiveSpan(
            builder: SpannableStringBuilder,
            span: Any,
            start: Int,
            end: Int,
        ) {
            // getSpans returns instances of the span's runtime class, subclasses included, that
            // overlap the range, and only exact-range exclusive ones are removed. Calling this
            // twice with new span objects on one range therefore leaves one span, while
            // overlapping or differently flagged spans of that class remain.
            val spanType = span.javaClass

            // Remove existing spans of the same type that cover the same range with the same flags
            val existingSpans = builder.getSpans(start, end, spanType)
            for (existingSpan in existingSpans) {
                val sameRange = builder.getSpanStart(existingSpan) == start &&
                    builder.getSpanEnd(existingSpan) == end
                val flags = builder.getSpanFlags(existingSpan)
                if (sameRange && flags == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    builder.removeSpan(existingSpan)
                }
            }

            // Add the new span
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Expects the reader at BEGIN_ARRAY and leaves it after the matching END_ARRAY, with
         * nested arrays and objects recursing through readJsonObject. Numbers are read as doubles,
         * so 3 is stored as 3.0. A JSON null, or any token other than those handled, throws
         * IllegalStateException.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun readJsonArray(reader: JsonReader): JSONArray {
            val array = JSONArray()
            reader.beginArray()
            while (reader.hasNext()) {
                val token = reader.peek()
                if (JsonToken.BEGIN_ARRAY == token) {
                    array.put(readJsonArray(reader))
                    continue
                }
                if (JsonToken.BEGIN_OBJECT == token) {
                    array.put(readJsonObject(reader))
                    continue
                }
                if (JsonToken.BOOLEAN == token) {
                    array.put(reader.nextBoolean())
                    continue
                }
                if (JsonToken.NUMBER == token) {
                    array.put(reader.nextDouble())
                    continue
                }
                if (JsonToken.STRING != token) {
                    throw IllegalStateException("unexpected json token: $token")
                }
                array.put(reader.nextString())
            }
            reader.endArray()
            return array
        }

        /**
         * Mirrors readJsonArray for objects: the reader must sit at BEGIN_OBJECT, each name is
         * read before its value, and the same number and null rules apply. A repeated name keeps
         * its last value.
         */
        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun readJsonObject(reader: JsonReader): JSONObject {
            val jsonObject = JSONObject()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                val token = reader.peek()
                if (JsonToken.BEGIN_ARRAY == token) {
                    jsonObject.put(name, readJsonArray(reader))
                    continue
                }
                if (JsonToken.BEGIN_OBJECT == token) {
                    jsonObject.put(name, readJsonObject(reader))
                    continue
                }
                if (JsonToken.BOOLEAN == token) {
                    jsonObject.put(name, reader.nextBoolean())
                    continue
                }
                if (JsonToken.NUMBER == token) {
                    jsonObject.put(name, reader.nextDouble())
                    continue
                }
                if (JsonToken.STRING != token) {
                    throw IllegalStateException("unexpected json token: $token")
                }
                jsonObject.put(name, reader.nextString())
            }
            reader.endObject()
            return jsonObject
        }

        /**
         * nextString also returns numbers in string form, so [1, "a"] gives ["1", "a"]. A null, a
         * boolean or a nested value throws IllegalStateException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readStringList(reader: JsonReader): ArrayList<String> {
            val list = ArrayList<String>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(reader.nextString())
            }
            reader.endArray()
            return list
        }

        /**
         * Appends to the given list and returns that same list, so the caller's list grows; with
         * no list, a new one is made. getString converts values to strings, so [5, "a"] adds "5"
         * and "a", and a null array leaves the list as it was.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun jsonArrayToList(
            array: JSONArray?,
            list: ArrayList<String>?,
        ): List<String> {
            val result = list ?: ArrayList()
            if (array != null) {
                for (i in 0 until array.length()) {
                    result.add(array.getString(i))
                }
            }
            return result
        }

        /**
         * Appends [count] comma-separated "?" placeholders.
         */
        @JvmStatic
        fun appendPlaceholders(
            count: Int,
            builder: StringBuilder,
        ) {
            // A count of 3 appends "?,?,?", and a zero or negative count appends nothing.
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun getOrCreateJsonObject(
            key: String,
            jsonObject: JSONObject,
        ): JSONObject {
            // getJSONObject throws when the key is missing or holds a non-object, and in both
            // cases a new empty object replaces the value. The returned object is the stored
            // instance, so writes to it show up in jsonObject.
            try {
                return jsonObject.getJSONObject(key)
            } catch (e: JSONException) {
                val created = JSONObject()
                jsonObject.put(key, created)
                return created
            }
        }

        /**
         * Codes 0 to 3, 5 and 6 map to their scale types, and 4 and every other value fall back to
         * CENTER.
         */
        @JvmStatic
        fun toScaleType(i: Int): ImageView.ScaleType =
            when (i) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }

        /**
         * Copies id, title, url and thumbnailImage into SimplePost in that positional order; no
         * other PlayablePost field is carried over.
         */
        @JvmStatic
        fun toSimplePost(post: PlayablePost): SimplePost =
            SimplePost(post.id, post.title, post.url, post.thumbnailImage)

        /**
         * Passes the six flows, in argument order, and mapper into an ArticleFlowCollector built
         * with 1, then shares it as a StateFlow in scope. SharingStarted.Eagerly starts collecting
         * at once and keeps collecting until scope is cancelled. The StateFlow reports
         * initialValue until the first value arrives.
         */
        @JvmStatic
        fun stateInScope(
            scope: kotlinx.coroutines.CoroutineScope,
            initialValue: Any?,
            f1: kotlinx.coroutines.flow.Flow<*>,
            f2: kotlinx.coroutines.flow.StateFlow<*>,
            f3: kotlinx.coroutines.flow.Flow<*>,
            f4: kotlinx.coroutines.flow.Flow<*>,
            f5: kotlinx.coroutines.flow.Flow<*>,
            f6: kotlinx.coroutines.flow.Flow<*>,
            mapper: Function6<*, *, *, *, *, *, *>,
        ): kotlinx.coroutines.flow.StateFlow<*> {
            val started = kotlinx.coroutines.flow.SharingStarted.Eagerly
            val flows = arrayOf<kotlinx.coroutines.flow.Flow<*>>(
                f1,
                f2,
                f3,
                f4,
                f5,
                f6,
            )
            return ArticleFlowCollector(1, flows, mapper).stateIn(scope, started, initialValue)
        }
    }
}
