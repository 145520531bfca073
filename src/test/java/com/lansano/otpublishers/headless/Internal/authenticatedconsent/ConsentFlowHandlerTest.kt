/*
 * Checks that saving consent choices through the headless SDK sends a consent log to the
 * replacement server and records the outcome in the SDK's shared preferences, when the stored
 * configuration asks for a sync. Each test launches HomeActivity through StubServerRule, writes
 * the configuration value, saves consent, and waits with stub.await for the asynchronous upload.
 * In the accepted case the server's receipt is kept. In the refused case the served consent data
 * is changed so the server rejects the log, and the sync must still end without a receipt.
 */
package com.lansano.otpublishers.headless.Internal.authenticatedconsent

import android.content.Context
import com.google.gson.JsonParser
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConsentFlowHandlerTest {

    @get:Rule val stub = StubServerRule()

    /**
     * Two preference files are read. This one holds the sync configuration; cmpSettings holds the
     * server's consent-log response. Their names differ around the dot after preference, so each
     * must be copied exactly.
     */
    private fun settings(context: Context) =
        context.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0)

    private fun cmpSettings(context: Context) =
        context.getSharedPreferences("com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)

    /** Starts the app with the SDK configured (as its downloaded data does) to sync the active profile's consent. */
    private fun start(): HomeActivity {
        val activity = stub.launchHome()
        // commit() writes synchronously, so the value is stored before the test goes on.
        settings(activity).edit().putString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "2").commit()
        return activity
    }

    @Test
    fun aSavedChoiceIsLoggedOnTheConsentServer() {
        val activity = start()
        // As the preference centre's Confirm button does.
        val sdk = OTPublishersHeadlessSDK(activity)
        // In the logged consent object, false arrives as 0 and true as 1, keyed by the purpose id.
        sdk.updatePurposeConsent("C0002", false)
        sdk.updatePurposeConsent("C0004", true)
        sdk.saveConsent("Preference Center - Confirm")

        // firstOrNull gives null while the server has no log yet.
        val log = stub.await { stub.server.consentLogs().firstOrNull() }!!
        val consent = JsonParser.parseString(log.get("consent").asString).asJsonObject
        assertEquals(0, consent.get("C0002").asInt)
        assertEquals(1, consent.get("C0004").asInt)
        // The sync is done until the configuration asks again ("0", stored last), and the server's receipt is kept.
        assertTrue(stub.await { settings(activity).getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", null) == "0" }!!)
        val receipt = cmpSettings(activity).getString("OT_CMP_CONSENT_LOG_RESPONSE", null)!!
        // The receipt kept locally is a JSON string. Its receiptId must equal the one in the log's
        // receipt object.
        assertEquals(log.getAsJsonObject("receipt").get("receiptId").asString, JSONObject(receipt).getString("receiptId"))
    }

    @Test
    fun aLogTheServerRefusesIsDroppedNotRetried() {
        // The served consent.json is replaced with one whose purposeGroups hold only C0001. The
        // refusal message checked below names C0002 as unknown.
        stub.serveChangedData { File(it, "consent.json").writeText("""{"purposeGroups": ["C0001"]}""") }
        val activity = start()
        OTPublishersHeadlessSDK(activity).saveConsent("Preference Center - Allow All")

        assertTrue(stub.await { settings(activity).getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", null) == "0" }!!)
        // single() also shows the refused log reached the server exactly once.
        assertEquals("unknown purpose group C0002", stub.server.consentLogs().single().get("refused").asString)
        // A refused log stores no receipt.
        assertNull(cmpSettings(activity).getString("OT_CMP_CONSENT_LOG_RESPONSE", null))
    }
}
