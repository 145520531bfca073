/*
 * Looks up the row's title and switch once per created holder and keeps the owning adapter, whose
 * enabled flag onBindViewHolder reads through this holder.
 */
package app.account

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class NewsletterViewHolder internal constructor(adapter:NewsletterAdapter, itemView: View): RecyclerView.ViewHolder(itemView) {
        val adapter = adapter
        val title: TextView = itemView.findViewById(R.id.newsletters_title)
        val toggle: SwitchCompat = itemView.findViewById(R.id.newsletters_switch)
    }
