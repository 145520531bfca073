/*
 * Builds rule nodes from JSON with Gson and calls evaluate() on them. trigger() attaches what Gson
 * cannot fill in before any evaluation: the page-view callback, a rule listener and the user id.
 * Each helper sets its inputs and evaluates in one call, because every evaluate() reads whatever
 * was set just before it.
 */
package com.lorlevex.news.pipa.json

import app.container.AppContainer
import app.model.ArticleState
import app.model.PlaySubscription
import app.pipa.state.Clock
import app.pipa.state.PipaViewModel
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The paywall rules' own nodes, parsed as the rules repository parses them (Gson) and wired as
 * PipaViewModel wires them: the page-view meter keeps its count in the app's preferences.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallRuleModelsTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L
    private val container get() = AppContainer.appHelper.getInstance()

    private fun trigger(json: String) = Gson().fromJson(json, RawEventAndTrigger::class.java).apply {
        setPageViewCallback(container.analyticsDelegate)
        setRuleExecuteListener(PipaViewModel(container.taskQueue, container.pipaRepository, container.analyticsDelegate))
        setUserId("reader")
    }

    @Test
    fun meterExpiresAtItsLimitAndStartsAgainAfterItsResetTime() {
        val meter = trigger("""{"id":6,"name":"pageviewmeter","meter":"free-articles",
            "target":{"expireat":{"value":2},"resetafter":{"selected":true,"value":30,"unit":"days"}}}""")
        fun read(url: String) = meter.apply { setUrl(url) }.evaluate()

        // With a limit of 2, the first two distinct pages, a and b, give false, and the third, c,
        // is the first to give true.
        assertFalse(read("https://news.example/a"))
        assertFalse(read("https://news.example/b"))
        assertTrue(read("https://news.example/c"))
        // A page already counted is read again freely.
        assertFalse(read("https://news.example/a"))
        // d is a new page beyond the limit, so it gives true just as c did.
        assertTrue(read("https://news.example/d"))

        // Moves the rule clock 31 days ahead, one day past the 30-day reset, so the count starts
        // over and e gives false again.
        Clock.update(System.currentTimeMillis() + 31 * day)
        assertFalse(read("https://news.example/e"))
    }

    @Test
    fun dateSegmentMatchesOnlyInsideItsWindow() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val now = System.currentTimeMillis()
        fun segment(start: String, end: String) =
            trigger("""{"id":8,"name":"segdate","startdate":"$start","enddate":"$end"}""").evaluate()

        // The window from yesterday to two days ahead contains today. Each false case below has a
        // start after today, an end before today, or a start that is not a date.
        assertTrue(segment(format.format(now - day), format.format(now + 2 * day)))
        assertFalse(segment(format.format(now + 2 * day), ""))
        assertFalse(segment("", format.format(now - 2 * day)))
        assertFalse(segment("soon", ""))
        // A node with only an id and a name evaluates true.
        assertTrue(trigger("""{"id":9,"name":"ABTest"}""").evaluate())
    }

    @Test
    fun pagesOfKindAnyWithOnlyExcludedTagsSkipAPageCarryingOne() {
        val pages = Gson().fromJson("""{"id":1,"name":"pages",
            "target":{"tags":{"kind":"any","data":[{"include":false,"value":"sponsored"}]}}}""", RawResource::class.java)
        fun matches(tag: String) = pages.apply { setUrlAndTags("https://news.example/a", listOf(tag)) }.evaluate()

        // With only an excluding entry, a page tagged sponsored fails and a page with any other
        // tag matches.
        assertFalse(matches("sponsored"))
        assertTrue(matches("article-page"))
    }

    @Test
    fun accessTargetMatchesTheProductPatternOfAnActiveSubscriptionOnly() {
        val subscribers = Gson().fromJson("""{"id":2,"name":"subscribers",
            "target":{"hasaccessto":{"selected":true,"checkkind":"any","value":["eet_*"]}}}""", RawUser::class.java)
        fun holds(sku: String, activeUntil: Long): Boolean {
            val subscription = PlaySubscription().apply {
                this.sku = sku
                isEntitlementActive = true
                activeUntilMillisec = activeUntil
            }
            subscribers.initParameters(ArticleState(), listOf(subscription), null, false)
            return subscribers.evaluate()
        }

        // eet_digital_monthly fits the pattern eet_* and other_digital_monthly does not. A fitting
        // subscription whose end passed a day ago no longer counts, even with its entitlement flag
        // set.
        assertTrue(holds("eet_digital_monthly", System.currentTimeMillis() + day))
        assertFalse(holds("other_digital_monthly", System.currentTimeMillis() + day))
        assertFalse(holds("eet_digital_monthly", System.currentTimeMillis() - day))
    }
}
