package app.ui.binding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lorlevex.news.R
import v8.a_2

/**
 * The views of a block title (PostCardBinder.bindBlockTitle): its header menu list, its title and
 * the divider under it. bind throws naming the first missing view, as the other bindings do.
 */
class BlockTitleBinding(
    @JvmField val root: View,
    @JvmField val rvBlockTitleMenuList: RecyclerView,
    @JvmField val tvBlockTitle: TextView,
    @JvmField val dividerHorizontal2: View,
) : a_2 {
    companion object {
        @JvmStatic
        fun bind(view: View): BlockTitleBinding {
            var missingId = R.id.rv_block_title_menu_list
            val menuList = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
            if (menuList != null) {
                missingId = R.id.tv_block_title
                val title = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (title != null) {
                    missingId = R.id.divider_horizontal2
                    val divider = ViewBindings.findChildViewById<View>(view, missingId)
                    if (divider != null) return BlockTitleBinding(view, menuList, title, divider)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
