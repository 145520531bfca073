/*
 * Checks AdViewHolder.loadAd on a row inflated from banner_ad_layout. With no ad unit, no view is
 * added. Each load that names a unit puts a new AdManagerAdView in adContainer in place of the
 * previous one.
 */
package ads

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lorlevex.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdViewHolderTest {

    @Test
    fun eachLoadReplacesTheRowsAdViewAndNoUnitLoadsNothing() {
        val context = RuntimeEnvironment.getApplication()
        // The row is inflated against a FrameLayout parent without being attached, so its layout
        // params are resolved from that parent.
        val row = LayoutInflater.from(context).inflate(R.layout.banner_ad_layout, FrameLayout(context), false)
        val holder = AdViewHolder(row)

        // A null unit id leaves the container empty even when targets are given.
        holder.loadAd(null, AdCustomTargets(postId = 7))
        assertEquals(0, holder.adContainer.childCount)

        holder.loadAd("/news/feed", AdCustomTargets(listOf(3, 5), listOf("World"), 42, "subscriber"))
        val first = holder.adContainer.getChildAt(0) as AdManagerAdView
        assertEquals("/news/feed", first.adUnitId)

        // Targets may be null. A childCount of 1 after this load shows that the earlier view was
        // replaced rather than joined by a second one.
        holder.loadAd("/news/feed2", null)
        assertEquals(1, holder.adContainer.childCount)
        val second = holder.adContainer.getChildAt(0) as AdManagerAdView
        assertNotSame(first, second)
        assertEquals("/news/feed2", second.adUnitId)
    }
}
