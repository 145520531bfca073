/*
 * Unit tests of the AppUtils helpers and CommonUtils.formatArgs under Robolectric. They cover the
 * user agent string, span range checks, short count formatting, the text of the plain share
 * intent, and trimming or padding of format arguments.
 */
package app.util2

import android.content.Intent
import app.helpers.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun userAgentNamesTheAppVersionAndDeviceClass() {
        val context = RuntimeEnvironment.getApplication()
        val agent = AppUtils.getUserAgent(context)!!
        // The agent must begin with a space and then the package name and version. Passing agent
        // as the message prints it if the check fails.
        assertTrue(agent, agent.startsWith(" ${context.packageName}/3.1.19 (Android "))
        assertTrue(agent, agent.contains("; Phone; "))
    }

    @Test
    fun spanRangeIsCheckedAgainstTheText() {
        // Arguments are start, length and content length. Start 2 plus length 3 gives end 5, which
        // is not beyond 5, so the result is SafeRange(2, 5).
        assertEquals(SafeRange(2, 5), AppUtils.createSpanRange(2, 3, 5))
        assertEquals(ErrorResult2("Start index cannot be negative."), AppUtils.createSpanRange(-1, 3, 5))
        assertEquals(ErrorResult2("Span length cannot be zero or negative."), AppUtils.createSpanRange(0, 0, 5))
        // Start 3 plus length 3 gives end 6, which is beyond the length of 5, so the range is
        // refused.
        assertEquals(ErrorResult2("End index must be less than or equal to content length."), AppUtils.createSpanRange(3, 3, 5))
    }

    @Test
    fun countsAreShortenedAndRoundedDown() {
        // Zero gives an empty string, not "0".
        assertEquals("", AppUtils.formatCount(0))
        assertEquals("999", AppUtils.formatCount(999))
        assertEquals("1K", AppUtils.formatCount(1000))
        // 1,999 gives 1.9K, not 2.0K: the value is cut down, not rounded. 12,900,000 gives 12M,
        // with the .9 dropped as well.
        assertEquals("1.9K", AppUtils.formatCount(1999))
        assertEquals("2.5M", AppUtils.formatCount(2_500_000))
        assertEquals("12M", AppUtils.formatCount(12_900_000))
    }

    @Test
    fun plainShareTextCarriesTheMarketingLink() {
        // The shared text is the title, a newline, and a link built from the article URL's last
        // path segment with a utm_source query. The subject is the title alone.
        val intent = AppUtils.createShareIntentPlain("Title", "https://www.samplenews.example/a-1234567")
        assertEquals(
            "Title\nhttps://link.samplenews.example/mkt_app/a-1234567?utm_source=andshare",
            intent.getStringExtra(Intent.EXTRA_TEXT),
        )
        assertEquals("Title", intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun formatArgsKeepsOnlyTheCountedArguments() {
        // With a count of 2, a third argument is dropped. With only one argument, the missing
        // second one prints as null.
        assertEquals("a-1", CommonUtils.formatArgs(arrayOf("a", 1, "dropped"), 2, "%s-%s", "format(...)"))
        assertEquals("a-null", CommonUtils.formatArgs(arrayOf("a"), 2, "%s-%s", "format(...)"))
    }
}
