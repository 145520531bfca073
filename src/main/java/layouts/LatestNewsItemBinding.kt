package layouts

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlevex.news.eds.EETDivider

/** The views of a latest-news row (item_eds_latest_news_item); the subtitle is optional. */
class LatestNewsItemBinding(
    val root: ConstraintLayout,
    val divider: EETDivider,
    val ivVideo: ImageView,
    val tvSubtitle: TextView?,
    val tvTime: TextView,
    val tvTitle: TextView,
)
