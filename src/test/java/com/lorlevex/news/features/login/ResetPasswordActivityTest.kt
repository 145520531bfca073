/*
 * Runs the reset screen and submits an e-mail address. It expects one mail in the server's outbox
 * with the reset subject and that recipient, followed by the success toast.
 */
package com.lorlevex.news.features.login

import android.widget.EditText
import stubs.server.StubServerRule
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {

    @get:Rule val stub = StubServerRule()

    @Test
    fun theLegacyResetScreenHasTheResetLinkMailed() {
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.email).setText("reader@example.com")
        activity.findViewById<android.view.View>(R.id.submit).performClick()
        // The wait yields the first mail once one arrives; !! turns an empty result into a
        // failure.
        val mail = stub.await { stub.server.outbox().firstOrNull() }!!
        assertEquals("reset", mail.get("subject").asString)
        assertEquals("reader@example.com", mail.get("to").asString)
        assertEquals(activity.getString(R.string.reset_password_success), stub.await { ShadowToast.getTextOfLatestToast() })
    }
}
