package app.ui.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlevex.news.eds.EETDivider
import engagement.EngagementBarBinding
import v8.a_2

/** The views of a health article row (item_eds_article_row_item). */
class ArticleRowItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val divider: EETDivider,
    @JvmField val engagementBar: EngagementBarBinding,
    @JvmField val thumbnail: ImageView,
    @JvmField val title: TextView,
) : a_2
