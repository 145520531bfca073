/*
 * Builds an EETDivider from an attribute set, as layout inflation would. It checks that the type,
 * orientation, colour and stroke width reach the divider's paint and measured size. It also checks
 * that changing dividerType later updates the paint's path effect.
 */
package com.lorlevex.news.eds

import android.graphics.DashPathEffect
import android.view.View
import com.lorlevex.news.R
import divider.DividerOrientation
import divider.DividerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EETDividerTest {

    @Test
    fun layoutAttributesSetTheLineAndItsSize() {
        val context = RuntimeEnvironment.getApplication()
        // Values are strings, as XML carries them: dashed and vertical are enum names, 6px is a
        // dimension, and the colour is ARGB hex.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.eetDividerType, "dashed")
            .addAttribute(R.attr.eetDividerOrientation, "vertical")
            .addAttribute(R.attr.eetDividerStrokeWidth, "6px")
            .addAttribute(R.attr.eetDividerColor, "#FF112233")
            .build()
        val divider = EETDivider(context, attrs)
        assertEquals(DividerType.DASHED, divider.dividerType)
        assertEquals(DividerOrientation.VERTICAL, divider.orientation)
        assertEquals(0xFF112233.toInt(), divider.paint.color)
        assertTrue(divider.paint.pathEffect is DashPathEffect)

        // A vertical line is as wide as its stroke and one pixel long unless the parent says more.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // With UNSPECIFIED specs, the divider sizes itself: width 6 from the 6px stroke, and
        // height 1.
        divider.measure(unspecified, unspecified)
        assertEquals(6, divider.measuredWidth)
        assertEquals(1, divider.measuredHeight)

        // Setting SOLID removes the dash effect from the paint at once, with no new layout or
        // draw.
        divider.dividerType = DividerType.SOLID
        assertNull(divider.paint.pathEffect)
    }
}
