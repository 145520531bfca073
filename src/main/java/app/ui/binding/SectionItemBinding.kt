package app.ui.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlevex.news.eds.EETDivider
import engagement.EngagementBarBinding
import v8.a_2

/** The views of a featured card list row (item_eds_component_featured_card_list_item). */
class SectionItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val engagementBar: EngagementBarBinding,
    @JvmField val itemDivider: EETDivider,
    @JvmField val ivThumbnail: ImageView,
    @JvmField val tvAuthorName: TextView,
    @JvmField val tvAuthorTitle: TextView,
    @JvmField val tvExcerpt: TextView,
    @JvmField val tvLabel: TextView,
    @JvmField val tvTime: TextView,
    @JvmField val tvTitle: TextView,
) : a_2
