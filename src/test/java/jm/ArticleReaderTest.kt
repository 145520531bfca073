/*
 * Drives the article screen through HomeActivity against the stub server that StubServerRule
 * starts, and asserts what the reader sees and what each control opens. The open helper asks the
 * home screen for a post, waits for the ArticleDetailFragment's view, then polls until the
 * fragment reports the article loaded. Tests that need a subscription pass open the activity that
 * subscriber signed in. Tests then find views by walking the view tree with views and text.
 */
package jm

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.File
import app.article.SharePopupFragment
import app.background.AppPreferences
import app.container.AppContainer
import app.repository.AccountRepository
import app.signup.AuthenticationInput
import com.lorlevex.news.R
import com.lorlevex.news.features.WebViewActivity
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.lorlevex.news.features.NoWebViewApk
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule
import stubs.server.views

/** The article screen's own controls, each from HomeActivity as the app opens the article. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWebViewApk::class], instrumentedPackages = ["androidx.webkit"])
class ArticleReaderTest {
    @get:Rule val stub = StubServerRule(returningReader = true)

    /**
     * Walks root and every view under it in layout order and returns the first TextView whose text
     * contains part. It returns null when root is null or nothing matches, which keeps stub.await
     * polling.
     */
    private fun text(root: View?, part: String): TextView? =
        root?.let(::views)?.filterIsInstance<TextView>()?.firstOrNull { it.text.contains(part) }

    /** A returning reader (onboarding behind them, see the rule) opens [postId] as the home screen does. */
    private fun open(postId: Long, activity: HomeActivity = stub.launchHome()): Pair<HomeActivity, ArticleDetailFragment> {
        activity.openPostDetail(postId, false, false, null, null, false, emptyList())
        // shown waits until the fragment under this tag has a view; the cast throws if another
        // type is registered under it.
        val article = stub.shown(activity, "ArticleDetailFragment") as ArticleDetailFragment
        // takeIf turns false into null, so await keeps idling until the article is loaded; the
        // result is ignored, so a timeout surfaces only in the test's later assertions.
        stub.await { article.articleLoaded.takeIf { it } }
        return activity to article
    }


    @Test
    fun theStoredTextSizeSizesTheArticlesText() {
        // The text-size control stores its choice here; 2 is large.
        val context = AppContainer.appHelper.getInstance().application
        // commit writes synchronously, so index 2 is stored before open starts the article screen.
        context.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE).edit().putInt("text_size_index", 2).commit()
        val (_, article) = open(1001)
        val body = stub.await { text(article.view, "The talks are expected to last two days.") }!!
        // Converts the large table's entry at index 2 from sp to pixels with the current display
        // metrics, because TextView.textSize is in pixels.
        val large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppPreferences.textSizesLarge[2].toFloat(), context.resources.displayMetrics)
        assertEquals(large, body.textSize, 0.01f)
    }

    /**
     * Launches home first so the container exists, then empties the store's purchases, signs in
     * and waits for the account, and returns the activity for open.
     */
    private fun subscriber(): HomeActivity {
        val activity = stub.launchHome()
        // This device's store holds no purchase: the subscription is the account's, on the server.
        AppContainer.appHelper.getInstance().billingClientLifecycle.purchases.postValue(emptyList())
        // The empty observer only keeps the returned LiveData observed; success is checked through
        // awaitSignedIn.
        AccountRepository.getInstance().login(AuthenticationInput("subscriber@example.com", "subscriber-pass-1", "")).observeForever { }
        stub.awaitSignedIn()
        return activity
    }

    @Test
    fun aSubscribersGiftButtonOpensTheGiftSheetForTheArticle() {
        val (_, article) = open(1001, subscriber())
        // The gift button shows once the reader's subscription is known.
        val gift = stub.await { article.view?.findViewById<View>(R.id.news_gift_layout)?.takeIf { it.visibility == View.VISIBLE } }!!
        gift.performClick()
        // The sheet goes into the article fragment's child manager under share_popup; await polls
        // until the click's work has added it.
        val sheet = stub.await { article.childFragmentManager.findFragmentByTag("share_popup") as SharePopupFragment? }!!
        assertEquals("Leaders meet in Brussels to discuss trade", sheet.requireArguments().getString("title"))
        assertEquals(1001L, sheet.requireArguments().getLong("post_id"))
    }

    @Test
    fun aSubscribersListenButtonPlaysTheArticlesAudio() {
        val (activity, article) = open(1007, subscriber())
        // Waits for a non-null subscription before looking for the listen icon.
        stub.await { article.subscription }
        val listen = stub.await { article.view?.findViewById<View>(R.id.audio_icon)?.takeIf { it.visibility == View.VISIBLE } }!!
        stub.tap(listen)
        // Polls until the activity's player has a current item; its URI must end in the path for
        // post 1007.
        val playing = stub.await { activity.audioViewModel.player?.currentMediaItem }!!
        assertEquals(true, playing.localConfiguration!!.uri.toString().endsWith("/audio/1007.mp3"))
    }

    @Test
    fun tappingAnImageInTheArticleOpensThePhotoViewer() {
        // GestureViews measures the activity's display, which Robolectric gives only to activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true")
        // finally clears the property even if open throws, so later tests get default contexts.
        val (_, article) = try { open(1005) } finally { System.clearProperty("robolectric.createActivityContexts") }
        val image = stub.await { article.view?.findViewById<View>(R.id.article_image) }!!
        // The image drops taps within a second of the device's start (ThrottledClickListener).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // The pager starts empty, so the count after the click comes from the tap.
        assertEquals(0, article.photoPagerController.controller.count)
        image.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The pager holds the article's one photo.
        assertEquals(1, article.photoPagerController.controller.count)
    }

    @Test
    fun aLinkInTheArticleOpensInTheWebViewScreen() {
        val (activity, article) = open(1005)
        // The link's paragraph is the article's last; the list lays out the rows it scrolls to.
        val link = stub.await {
            // Each poll scrolls to the last row so the recycler binds it; the link's TextView
            // exists only once that row is laid out.
            article.contentAdapter?.itemCount?.let { article.mRecyclerViewContainer.scrollToPosition(it - 1) }
            text(article.view, "Read the study")
        }!!
        val down = SystemClock.uptimeMillis()
        // A down and an up 50 ms later at (1, 1) go through the text's own touch handling, not
        // performClick.
        link.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        link.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // nextStartedActivity gives null once the queue is drained, which ends the sequence; !!
        // fails the test if no WebViewActivity intent was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == WebViewActivity::class.java.name }!!
        // Builds the web screen from that very intent, so the URL it loads is the one the link
        // sent.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        val shown = shadowOf(page.webView).lastLoadedUrl
        assertEquals(true, shown.startsWith("https://www.newsportal.example/health/walking-study"))
    }

    @Test
    fun aTapOnAPlainParagraphOpensNoLinkOfAnEarlierRow() {
        // A long article that opens with a link: scrolling down rebinds the link's row to plain paragraphs.
        stub.serveChangedData { data ->
            val posts = JSONArray(File(data, "posts.json").readText())
            // The linked paragraph comes first and 40 plain ones follow, so scrolling pushes its
            // row off the top and the recycler reuses it.
            val content = JSONArray().put(JSONObject().put("text", "Read the study").put("link", "https://www.newsportal.example/health/walking-study"))
            for (i in 1..40) content.put("Plain paragraph $i.")
            // first throws if post 1005 is absent; copying it through its JSON text leaves the
            // original entry unchanged when it is re-added as 1099.
            val post = (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.getInt("id") == 1005 }
            posts.put(JSONObject(post.toString()).put("id", 1099).put("content", content))
            File(data, "posts.json").writeText(posts.toString())
        }
        // Opened after serveChangedData, so the fresh process talks to the server that holds post
        // 1099.
        val (activity, article) = open(1099)
        val list = article.mRecyclerViewContainer
        stub.await { text(article.view, "Read the study") }!!
        // Small steps, as a finger moves the list, so each row leaving at the top is reused below.
        repeat(60) {
            // 60 steps of 60 px scroll 3600 px in all, idling after each so rows are recycled step
            // by step.
            list.scrollBy(0, 60)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val plain = views(list).filterIsInstance<TextView>().filter { it.text.startsWith("Plain paragraph") }
        // Guards the loop below, which would pass vacuously with no plain rows.
        assertEquals(true, plain.isNotEmpty())
        for (row in plain) {
            val down = SystemClock.uptimeMillis()
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        // No tap on a rebound plain row may start the web screen.
        assertNull(generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == WebViewActivity::class.java.name })
    }
}
