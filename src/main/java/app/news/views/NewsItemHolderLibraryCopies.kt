// Two roles of NewsItemHolder that copy library code that the libraries on the class path hold:
// the HTTP client role (mode 3: its constructor, execute, parseResponse and buildUrl) is
// RudderStack's HTTP client, and the worker role (mode 0: its constructor) is WorkManager's worker
// wrapper builder. No app code creates these roles (the app makes the item-view modes 1 and 2).
// Kept outside the build for good (README).
package app.news.views

import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.Configuration as WorkerSettings
import androidx.work.impl.model.WorkSpec as TaskSpec
import app.dispatch3.SettingsStore
import app.encoding.ErrorNode
import app.encoding.HttpResult
import app.encoding.ValueNode
import androidx.work.impl.utils.taskexecutor.TaskExecutor as TaskRunner
import androidx.work.impl.foreground.ForegroundProcessor as ArticleListAdapter
import androidx.work.WorkerParameters
import app.loader.LoaderOptions
import app.network.BadRequest
import app.network.ConnectionFailed
import app.network.HttpStatusRanges
import app.network.NotFound
import app.network.PayloadTooLarge
import app.network.RequestFailed
import app.network.RequestSetup
import app.network.Timeout
import app.network.Unauthorized
import app.network.UnknownFailure
import com.bumptech.glide.g_2
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException

/**
 * The fields serve two roles chosen by mode. In mode 3, likedLayout and bookmarkLayout hold the
 * userAgent and baseUrl that the error log prints together, and commentCount holds the headers. In
 * mode 0 the same fields hold the worker's context, settings, database, spec and other parts.
 */
private class NewsItemHolderLibraryCopies {
    /**
     * Never throws to the caller. configure runs before connect, because HttpURLConnection takes
     * settings only before it connects, and every exception, including one from configure, becomes
     * an ErrorNode.
     */
    fun execute(
        connection: HttpURLConnection,
        configure: (HttpURLConnection) -> Unit,
    ): HttpResult {
        return try {
            configure(connection)
            connection.connect()
            parseResponse(connection)
        } catch (e: Exception) {
            (commentButton as log.Logger).error(
                "HttpClient: Network error while calling ${likedLayout}${bookmarkLayout}: ${e.message}",
                e,
            )
            // SocketTimeoutException and the four connection exceptions are all IOExceptions, so
            // they are tested first; otherwise each would fall into RequestFailed(null). Anything
            // that is not an IOException gives UnknownFailure.
            when (e) {
                is SocketTimeoutException -> ErrorNode(Timeout)
                is ConnectException,
                is UnknownHostException,
                is NoRouteToHostException,
                is SSLException,
                -> ErrorNode(ConnectionFailed)
                is IOException -> ErrorNode(RequestFailed(null))
                else -> ErrorNode(UnknownFailure)
            }
        } finally {
            // Runs after success and failure alike; on success parseResponse has already read the
            // whole body, so nothing is lost.
            connection.disconnect()
        }
    }

    /**
     * Chooses the result by status. 200..299 gives the body text, and 400, 401, 404 and 413 get
     * their own failures, tested before the range. Any other status in 400..599 keeps its code, so
     * 503 gives RequestFailed(503), while 302 gives UnknownFailure.
     */
    fun parseResponse(connection: HttpURLConnection): HttpResult {
        (commentButton as log.Logger).info("HttpClient: Response received — status=${connection.responseCode}")

        return if (connection.responseCode in 200..299) {
            // use closes the reader and its stream even when readText throws.
            ValueNode(connection.inputStream.bufferedReader().use { it.readText() })
        } else {
            val errorRange = HttpStatusRanges.errorRange
            ErrorNode(
                when (connection.responseCode) {
                    400 -> BadRequest
                    401 -> Unauthorized
                    404 -> NotFound
                    413 -> PayloadTooLarge
                    in errorRange.first..errorRange.last -> RequestFailed(connection.responseCode)
                    else -> UnknownFailure
                },
            )
        }
    }

    /**
     * Mode 3 setup: the header value is 'Basic ' plus extraQuery as passed, with no encoding done
     * here. likedCount keeps that header alone; in commentCount an Authorization key in authToken
     * replaces it, since the right-hand map wins in +.
     */
    constructor(userAgent: String, baseUrl: String, extraQuery: String, apiKey: g_2, viewModalSheet: LoaderOptions, authToken: Map<String, String>, service: SettingsStore, commentButton: log.Logger) {
        mode = 3
        likedLayout = userAgent
        bookmarkLayout = baseUrl
        readLayout = apiKey
        likeButton = viewModalSheet
        bookmarkButton = authToken
        this.commentButton = commentButton
        // Basic authorization header, merged with the extra headers
        val authHeaders = mapOf("Authorization" to String.format(Locale.US, "Basic $extraQuery"))
        likedCount = authHeaders
        commentCount = authHeaders + authToken
    }

    /**
     * Mode 0 setup: keeps the application context of context rather than context itself, and
     * starts commentCount with fresh RuntimeExtras.
     */
    constructor(
        context: Context,
        parent: WorkerSettings,
        commentButton: TaskRunner?,
        likedCount: ArticleListAdapter,
        likeBtn: WorkDatabase,
        sharedBtn: TaskSpec,
        likedLayout: ArrayList<*>
    ) {
        mode = 0
        this.commentCount = WorkerParameters.RuntimeExtras()
        this.likedLayout = context.applicationContext
        this.readLayout = commentButton
        this.bookmarkLayout = likedCount
        this.likeButton = parent
        this.bookmarkButton = likeBtn
        this.commentButton = sharedBtn
        this.likedCount = likedLayout
    }

    companion object {
        /**
         * Root and path are joined with no separator, and only one leading slash of path is
         * dropped. So root 'r/' with path '/v1' gives 'r/v1', while root 'r' gives 'rv1'.
         */
        fun buildUrl(path: String, root: String, queryParams: Map<String, String>): URL {
            val basePath = path.removePrefix("/")

            val fullUrl = buildString {
                append(root)
                append(basePath)

                // With no parameters no "?" is added. For example, path "/a", root "b" and {k=v}
                // give "ba?" followed by the entry formatted by RequestSetup.PAIR_FORMATTER; further
                // entries are joined with "&".
                if (queryParams.isNotEmpty()) {
                    append("?")
                    // Entries appear in the map's iteration order, each as PAIR_FORMATTER renders
                    // it.
                    val queryString = queryParams.entries.joinToString("&") { RequestSetup.PAIR_FORMATTER(it).toString() }
                    append(queryString)
                }
            }

            // The URL constructor throws MalformedURLException when the joined text has no known
            // protocol, as with a root that lacks one.
            return URL(fullUrl)
        }
    }
}
