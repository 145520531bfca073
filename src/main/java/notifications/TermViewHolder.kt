/*
 * Looks up the row's title, description and switch once. Every click on the switch is passed to
 * the fragment through the adapter's listener, which fires on taps but not when isChecked is set
 * in code.
 */
package notifications

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class TermViewHolder(val adapter: NotificationTermsAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val descriptionView: TextView = itemView.findViewById(R.id.description)
    val switchView: SwitchCompat = itemView.findViewById(R.id.switchButton)

    init {
        switchView.setOnClickListener {
            adapter.listener.onToggleClicked(it as SwitchCompat)
        }
    }
}
