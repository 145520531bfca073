/*
 * Runs under Robolectric on the activity that stub.launchHome() returns, and checks two things:
 * ViewFinder.findCallback resolves a StringCallback for a fragment in the container outside the
 * tabs to that host activity, and answering the callback removes the fragment from the back stack.
 */
package util

import androidx.fragment.app.Fragment
import app.offer.StringCallback
import com.lorlevex.news.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class ViewFinderTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun screenAboveTheTabsIsClosedByItsHostActivity() {
        val activity = stub.launchHome()
        val screen = Fragment()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container_outside, screen, "screen")
            .addToBackStack("screen")
            .commit()
        // Runs the commit at once, so the fragment is attached to the activity before findCallback
        // looks up its host.
        activity.supportFragmentManager.executePendingTransactions()

        val callback = ViewFinder.findCallback(StringCallback::class.java, screen)
        assertSame(activity, callback)
        callback!!.onResult(null)
        activity.supportFragmentManager.executePendingTransactions()

        assertNull(activity.supportFragmentManager.findFragmentByTag("screen"))
    }
}
