package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import v8.a_2

/**
 * The views of the photo carousel block (item_eds_photo_block_container): the arrows that step
 * the pager (blockTitle left, viewAll right), the indicator dots' row (btnLeft), the scroll host
 * around the pager, and the pager.
 */
class PhotoBlockContainerBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val blockTitle: ImageView,
    @JvmField val viewAll: ImageView,
    @JvmField val btnLeft: LinearLayout,
    @JvmField val nestedScrollableHost: View,
    @JvmField val viewPager: ViewPager2,
) : a_2
