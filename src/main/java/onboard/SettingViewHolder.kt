/*
 * Holds one setting row's title, description and switch views, found by id once when the holder is
 * built, so later binding reuses them without searching the layout again.
 */
package onboard

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class SettingViewHolder(val adapter: NotificationTermAdapter,
                        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val descriptionView: TextView = itemView.findViewById(R.id.description)
        /**
         * All three ids must exist in the item layout, because a missing one makes construction
         * throw.
         */
        val switchView: SwitchCompat = itemView.findViewById(R.id.switchButton)
    }
