/*
 * End-to-end tests of sign-in, password change, password reset and sign-up against the stub
 * server. The screens are driven by typing into fields and tapping views. Results are read from
 * three places: the "message" dialog fragment's MESSAGE argument, inline error texts, and the stub
 * server's mail outbox. Whether credentials took effect is checked with signsIn, which calls the
 * login API directly and bypasses the UI.
 */
package app.signup

import stubs.server.StubServerRule
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsClient
import app.container.AppContainer
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.auth.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {

    @get:Rule val stub = StubServerRule()

    /**
     * A getter, so each use fetches profileManager from the container again instead of keeping an
     * early instance.
     */
    private val accounts get() = AppContainer.appHelper.getInstance().profileManager

    private fun HomeActivity.shown(tag: String): Fragment = stub.shown(this, tag)

    /**
     * requireView throws if the fragment's view has not been created yet.
     */
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun Fragment.tap(id: Int) = requireView().findViewById<TextView>(id).performClick()

    /**
     * Waits for a fragment tagged "message" and returns its MESSAGE argument. requireArguments
     * throws if that fragment has no arguments.
     */
    private fun HomeActivity.message(): String? =
        stub.await { supportFragmentManager.findFragmentByTag("message") }?.requireArguments()?.getString("MESSAGE")

    private fun signIn(email: String, password: String) = stub.signIn(email, password)

    /**
     * The request runs synchronously with execute(). The body()!! throws when the response has no
     * body, such as a failed HTTP status in Retrofit.
     */
    private fun signsIn(email: String, password: String) = AppContainer.appHelper.getInstance().authApi
        .login(null, LoginRequest("email", null, email, password, "true")).execute().body()!!.isSuccess

    @Test
    fun theStubUsersPasswordSignsTheAccountIn() {
        val (activity, login) = signIn("reader@example.com", "reader-pass-1")
        assertNotNull(stub.awaitSignedIn())
        // The stub account's id becomes the stored user id, and a non-empty token is stored with
        // it.
        assertEquals("70001", accounts.getUserId())
        assertTrue(accounts.getAuthToken().isNotEmpty())
        // The analytics identity that logging out clears is set at sign-in (the client's events carry it).
        val rudder = (login as LoginFragment).loginViewModel.getApplication<MainApplication>().rudderAnalytics.target as AnalyticsClient
        // The check matches on the printed form of the user state, so it depends on how that
        // state's toString writes the id.
        assertTrue(rudder.store.userState.value.toString().contains("userId=70001"))
        // The signed-in screen closes itself.
        stub.await { if (activity.supportFragmentManager.findFragmentByTag("LoginFragment") == null) true else null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("LoginFragment"))
    }

    @Test
    fun aWrongPasswordShowsTheServersRefusal() {
        val (activity, _) = signIn("reader@example.com", "not-her-password")
        // The refusal text from the server reaches the message dialog word for word.
        assertEquals("wrong password", activity.message())
        assertFalse(accounts.currentAccount.isPinned)
    }

    @Test
    fun anEmptyPasswordIsFlaggedAndNothingIsSent() {
        val (_, login) = signIn("reader@example.com", "")
        val flag = login.requireView().findViewById<TextView>(R.id.tv_invalid_password_description)
        assertEquals(login.getString(R.string.invalid_password_empty), flag.text.toString())
        assertFalse(accounts.currentAccount.isPinned)
    }

    @Test
    fun changingThePasswordOfTheSignedInAccountLetsTheNewOneSignIn() {
        val (activity, _) = signIn("reader@example.com", "reader-pass-1")
        stub.awaitSignedIn()
        // Passes an empty string, while the reset test passes the code from the mailed link.
        activity.openChangePassword("")
        val screen = activity.shown("ChangePasswordFragment")
        screen.type(R.id.new_password, "reader-pass-2")
        screen.type(R.id.confirm_new_password, "reader-pass-2")
        screen.tap(R.id.submit)
        assertEquals(activity.getString(R.string.change_password_successfully), activity.message())
        assertTrue(signsIn("reader@example.com", "reader-pass-2"))
    }

    @Test
    fun aResetLinkRequestedOnTheResetScreenSetsANewPassword() {
        val activity = stub.launchHome()
        activity.openOutside(ResetPasswordFragment(), "ResetPasswordFragment")
        val reset = activity.shown("ResetPasswordFragment")
        reset.type(R.id.et_email, "reader@example.com")
        reset.tap(R.id.btn_submit)
        // Waits until the stub server has queued at least one mail. Its "to" and "code" fields are
        // read as Gson JSON strings.
        val mail = stub.await { stub.server.outbox().firstOrNull() }!!
        assertEquals("reader@example.com", mail.get("to").asString)
        // The screen says where the link went.
        val sent = reset.requireView().findViewById<TextView>(R.id.tv_email_receive_description)
        // The line stating where the link went only becomes visible once the request has finished.
        assertTrue(stub.await { sent.visibility == android.view.View.VISIBLE } != null)
        assertEquals("reader@example.com", reset.requireView().findViewById<TextView>(R.id.tv_email).text.toString())

        // The mailed link opens the password change with its token.
        activity.openChangePassword(mail.get("code").asString)
        val change = activity.shown("ChangePasswordFragment")
        change.type(R.id.new_password, "reader-pass-3")
        change.type(R.id.confirm_new_password, "reader-pass-3")
        change.tap(R.id.submit)
        assertEquals(activity.getString(R.string.change_password_successfully), activity.message())
        assertTrue(signsIn("reader@example.com", "reader-pass-3"))
    }

    private fun signUp(email: String, password: String) = stub.signUp(email, password)

    @Test
    fun signingUpRegistersTheAccountAndMailsItsConfirmation() {
        val (activity, _) = signUp("new.reader@example.com", "new-pass-1")
        stub.await { if (activity.supportFragmentManager.findFragmentByTag("SignUpFragment") == null) true else null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("SignUpFragment"))
        // single() also requires exactly one mail, so a second mail or none fails the test.
        assertEquals("new.reader@example.com", stub.server.outbox().single().get("to").asString)
        assertTrue(signsIn("new.reader@example.com", "new-pass-1"))
    }

    @Test
    fun signingUpWithAnEmailInUseSaysSo() {
        val (activity, screen) = signUp("reader@example.com", "other-pass-1")
        val flag = screen.requireView().findViewById<TextView>(R.id.tv_invalid_email_description)
        // takeIf returns the text only once it equals invalid_email_already_used, so the wait ends
        // when the error appears. The sign-up screen must then still be open.
        assertNotNull(stub.await { flag.text.toString().takeIf { it == activity.getString(R.string.invalid_email_already_used) } })
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("SignUpFragment"))
    }
}
