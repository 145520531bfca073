package app.news.views

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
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
import app.feed.PostEventListener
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
import app.ui.videoplayer.ShareClickListener
import app.util2.AppUtils
import com.bumptech.glide.g_2
import com.lorlevex.news.R
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.SimplePost
import util.Logger2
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
 * One holder type serves three roles chosen by the constructor: item views (mode 2 or other), an
 * HTTP client (mode 3) and a worker (mode 0). The shared fields are typed Any? and each method
 * casts them back to the type its role stored.
 */
class NewsItemHolder {
    val mode: Int

    val likedLayout: Any?
    val bookmarkLayout: Any?
    val readLayout: Any?
    var likeButton: Any?
    val bookmarkButton: Any?
    val commentButton: Any?

    val likedCount: Any?
    var commentCount: Any?

    constructor(layout: View, mode: Int) {
        this.mode = mode
        when (mode) {
            // Following layout: bookmark button instead of share counter
            2 -> {
                this.likedLayout = layout.findViewById(R.id.news_liked_layout)
                this.bookmarkLayout = layout.findViewById(R.id.news_bookmark_layout)
                this.readLayout = layout.findViewById(R.id.news_read_layout)
                this.likeButton = layout.findViewById(R.id.news_like) as ImageButton
                this.commentButton = layout.findViewById(R.id.news_comment) as ImageButton
                this.likedCount = layout.findViewById(R.id.news_liked_count) as TextView
                this.bookmarkButton = layout.findViewById(R.id.news_bookmark) as ImageButton
                this.commentCount = layout.findViewById(R.id.news_comment_count) as TextView
            }

            else -> {
                this.likedLayout = layout.findViewById(R.id.news_liked_layout)
                this.bookmarkLayout = layout.findViewById(R.id.news_shared_layout)
                this.readLayout = layout.findViewById(R.id.news_read_layout)
                this.likeButton = layout.findViewById(R.id.news_like) as ImageButton
                // In this layout the slots are shifted: bookmarkButton holds the comment icon,
                // commentButton the like-count TextView and likedCount the share count. bind's
                // mode 1 branch relies on exactly these types.
                this.bookmarkButton = layout.findViewById(R.id.news_comment) as ImageButton
                this.commentButton = layout.findViewById(R.id.news_liked_count) as TextView
                this.likedCount = layout.findViewById(R.id.news_shared_count) as TextView
                this.commentCount = layout.findViewById(R.id.news_comment_count) as TextView
            }
        }
    }

    fun bind(msg: SimplePost, status: PostCountBookmarks?, listener: PostEventListener?) {
        // Mode 1 expects the shifted fields from the non-2 constructor branch; every other mode is
        // bound as the following layout (mode 2).
        if (mode == 1) {
            val enableComment = msg.enableComment
            val commentButton = commentButton as TextView?
            val commentCount = commentCount as TextView
            val bookmarkBtn = bookmarkButton as ImageButton
            if (status != null) {
                if (commentButton != null) {
                    // Negative like counts are clamped to 0 before formatting, so -3 shows as 0.
                    val likeImg = Math.max(status.likeCount, 0)
                    // Only myLike == 1 counts as liked; any other value shows the unliked icon.
                    val liked = status.myLike == 1
                    val likeImageBtn = likeButton as ImageButton
                    likeImageBtn.setImageResource(if (liked) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like)
                    commentButton.text = AppUtils.formatCount(likeImg.toLong())
                }
                (likedCount as TextView).text = AppUtils.formatCount(status.shareCount.toLong())
                if (enableComment) {
                    bookmarkBtn.setImageResource(R.drawable.ic_home_page_comment)
                    commentCount.text = AppUtils.formatCount(status.commentCount.toLong())
                } else {
                    val bookmarked = status.isBookmarked
                    bookmarkBtn.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                    commentCount.text = ""
                }
            }
            // Click tags 0–2 here and 3–5 below let the listener tell layout and target apart;
            // without a listener no clicks are wired.
            if (listener != null) {
                (likedLayout as View?)?.setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        0,
                    ),
                )
                (bookmarkLayout as View).setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        1,
                    ),
                )
                (readLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 2))
            }
        } else {
            val commentCount = commentCount as TextView
            val likeButton = commentButton as ImageButton
            val bookmarkButton = bookmarkButton as ImageButton
            if (status != null) {
                val bookmarked = status.isBookmarked
                (likedCount as TextView).text =
                    AppUtils.formatCount(Math.max(status.likeCount, 0).toLong())
                commentCount.text =
                    AppUtils.formatCount(Math.max(status.commentCount, 0).toLong())
                if (msg.enableComment) {
                    likeButton.setImageResource(R.drawable.ic_home_page_comment)
                } else {
                    likeButton.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
                    // The count slot shows the "bookmark" label when it acts as a bookmark toggle.
                    commentCount.setText(R.string.bookmark)
                }
                val liked = status.myLike == 1
                val likeImageBtn = this.likeButton as ImageButton
                likeImageBtn.setImageResource(if (liked) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like)
                bookmarkButton.setImageResource(if (bookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)
            }
            // The separate bookmark button is only needed when the comment slot is showing
            // comments; otherwise it is hidden.
            if (msg.enableComment) {
                bookmarkButton.visibility = View.VISIBLE
                bookmarkButton.setOnClickListener(ShareClickListener(listener, msg, status, 8))
            } else {
                bookmarkButton.visibility = View.GONE
            }
            if (listener != null) {
                (likedLayout as View?)?.setOnClickListener(
                    ShareClickListener(
                        listener,
                        msg,
                        status,
                        3,
                    ),
                )
                (bookmarkLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 4))
                (readLayout as View).setOnClickListener(ShareClickListener(listener, msg, status, 5))
            }
        }
    }

    fun execute(
        connection: HttpURLConnection,
        configure: (HttpURLConnection) -> Unit,
    ): HttpResult {
        // Exceptions thrown by configure are caught and mapped the same way as network errors.
        return try {
            configure(connection)
            connection.connect()
            parseResponse(connection)
        } catch (e: Exception) {
            (commentButton as log.Logger).error(
                "HttpClient: Network error while calling ${likedLayout}${bookmarkLayout}: ${e.message}",
                e,
            )
            // Order matters: SocketTimeoutException and the connection exceptions are all
            // IOException subclasses, so they must be matched before the IOException case.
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
            // Runs after parseResponse has read the whole body, and also on every failure path.
            connection.disconnect()
        }
    }

    fun parseResponse(connection: HttpURLConnection): HttpResult {
        (commentButton as log.Logger).info("HttpClient: Response received — status=${connection.responseCode}")

        // Only 2xx responses read inputStream; the body is read fully and the reader closed here.
        return if (connection.responseCode in 200..299) {
            ValueNode(connection.inputStream.bufferedReader().use { it.readText() })
        } else {
            val errorRange = HttpStatusRanges.errorRange
            ErrorNode(
                when (connection.responseCode) {
                    // Specific codes are matched before the generic error range; codes outside
                    // that range (such as 3xx) become UnknownFailure.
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
     * HTTP client role. likedLayout and bookmarkLayout hold the user agent and base URL, which
     * execute joins in its error log.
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
        // With map plus, entries from authToken win on duplicate keys, so an "Authorization" entry
        // there replaces the Basic header.
        commentCount = authHeaders + authToken
    }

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
        // The application context is stored instead of the passed one, so the holder does not keep
        // an Activity alive.
        this.likedLayout = context.applicationContext
        this.readLayout = commentButton
        this.bookmarkLayout = likedCount
        this.likeButton = parent
        this.bookmarkButton = likeBtn
        this.commentButton = sharedBtn
        this.likedCount = likedLayout
    }

    companion object {
        fun buildUrl(path: String, root: String, queryParams: Map<String, String>): URL {
            // A leading slash is dropped, so "/a" and "a" give the same URL.
            val basePath = path.removePrefix("/")

            val fullUrl = buildString {
                append(basePath)
                append(root)

                // With no parameters no "?" is added. For example, path "/a", root "b" and {k=v}
                // give "ab?" followed by the entry formatted by RequestSetup.PAIR_FORMATTER; further
                // entries are joined with "&".
                if (queryParams.isNotEmpty()) {
                    append("?")
                    val queryString = queryParams.entries.joinToString("&") { RequestSetup.PAIR_FORMATTER(it).toString() }
                    append(queryString)
                }
            }

            // URL throws MalformedURLException when the assembled string has no known protocol.
            return URL(fullUrl)
        }
    }
}
