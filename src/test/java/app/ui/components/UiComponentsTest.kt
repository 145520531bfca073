/*
 * Compose test of the network error view in a bare activity. The semantics tree is flattened by a
 * pre-order walk and searched by text. The test then runs the single clickable node's action to
 * check that it calls the retry callback.
 */
package app.ui.components

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiComponentsTest {

    /**
     * Pre-order walk: each parent comes before its children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Several texts are joined with ", ", and a node without text gives "".
     */
    private fun texts(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    @Test
    fun networkErrorViewShowsTheMessageAndRetries() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var retries = 0
        // The first argument is the retry callback. Each call increases the local counter.
        activity.setContent { NetworkErrorView({ retries++ }, null, null) }
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val root = (content.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        val all = nodes(root)

        assertTrue(all.any { texts(it) == "Could not connect. Check your connection and try again." })
        // single fails if there is not exactly one clickable node, so an extra or missing button
        // breaks the test.
        val retry = all.single { it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertEquals("Try again", texts(retry))
        // The action is invoked directly, with no touch event, so retries goes from 0 to 1.
        retry.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, retries)
    }
}
