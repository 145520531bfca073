/*
 * Compose tests of the settings screen, rendered in a bare activity and inspected through its
 * semantics tree. show builds a new activity, sets the content and flushes the main looper, then
 * flattens the tree. click finds a clickable node by its text and runs its OnClick action
 * directly. Every action id the screen reports is appended to actions, so tests compare the ids in
 * click order. Separate tests cover the signed-out and signed-in states, and section header order.
 */
package app.settings.ui

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.model.ArticleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SettingsScreenTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private val actions = mutableListOf<Int>()

    /**
     * Pre-order walk: each parent comes before its children, so list order follows screen order,
     * which the header test relies on.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Several texts on one node are joined with ", ". A node with no Text gives "", which callers
     * filter out.
     */
    private fun texts(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    private fun show(account: ArticleState?): List<SemanticsNode> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            SettingsScreen(account, null, "3.1.19", false, true, "Wi-Fi only", "Light", false) { actions += it }
        }
        // Idling the main looper lets the composition run before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The first child of the content frame holds the Compose view. Its own first child is the
        // ViewRootForTest that owns the semantics.
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        return nodes((content.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
    }

    private fun click(all: List<SemanticsNode>, text: String) {
        // contains is case-sensitive, so "Sign in or create an account" does not match "Create an
        // account". first throws if no clickable node carries the text.
        all.first { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).contains(text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun signedOutScreenOffersSignInAndSignUp() {
        val all = show(null)
        val shown = all.joinToString("|") { texts(it) }
        assertTrue(shown.contains("Create an account"))
        assertFalse(shown.contains("Log out"))

        click(all, "Sign in or create an account")
        click(all, "Create an account")
        click(all, "Theme")
        // Each click adds exactly one id, in the order the rows were tapped.
        assertEquals(listOf(OpenPremiumSubscription, MENU_CREATE_ACCOUNT, OpenThemeOption), actions)
    }

    @Test
    fun signedInScreenGreetsTheUserAndOffersAccountRows() {
        val account = ArticleState().apply {
            title = "Ada"
            author = "Lovelace"
            summary = "ada@example.org"
            // The title and author fields make up the greeting name, and summary is shown as the
            // address line.
            isPinned = true
        }
        val all = show(account)
        val shown = all.joinToString("|") { texts(it) }
        assertTrue(shown.contains("Hi Ada Lovelace"))
        assertTrue(shown.contains("ada@example.org"))
        assertFalse(shown.contains("Create an account"))

        click(all, "Change password")
        click(all, "Log out")
        assertEquals(listOf(MENU_CHANGE_PASSWORD, MENU_LOG_OUT), actions)
    }

    @Test
    fun eachSectionHeaderStandsAboveItsOwnRows() {
        val shown = show(null).map { texts(it) }.filter { it.isNotEmpty() }
        // Because of the pre-order walk with empty texts removed, the item right after a header's
        // text is its first row's text.
        assertTrue(shown[shown.indexOf("App settings") + 1].startsWith("Clear image cache"))
        assertTrue(shown[shown.indexOf("About") + 1].startsWith("About us"))
    }
}
