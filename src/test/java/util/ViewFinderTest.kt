package util

import androidx.fragment.app.Fragment
import app.offer.StringCallback
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewFinderTest {

    @Test
    fun screenAboveTheTabsIsClosedByItsHostActivity() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = Fragment()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container_outside, screen, "screen")
            .addToBackStack("screen")
            .commit()
        activity.supportFragmentManager.executePendingTransactions()

        val callback = ViewFinder.findCallback(StringCallback::class.java, screen)
        assertSame(activity, callback)
        callback!!.onResult(null)
        activity.supportFragmentManager.executePendingTransactions()

        assertNull(activity.supportFragmentManager.findFragmentByTag("screen"))
    }
}
