/*
 * Shows one row per newsletter with a switch, diffed by NewsletterDiffCallback so that a new list
 * from submitList rebinds only changed rows. The enabled flag is checked at bind time, so changing
 * it affects a row only when that row is bound again.
 */
package app.account

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.coroutines.MultiTask
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import magazine.ClickDispatcher

class NewsletterAdapter internal constructor(actionClickListener: NewslettersFragment):
    ListAdapter<NewsletterItemState, NewsletterViewHolder>(DIFF_CALLBACK) {
    val actionClickListener = actionClickListener
    var enabled: Boolean = true // if disabled, nothing happens

    companion object {
        val DIFF_CALLBACK = NewsletterDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsletterViewHolder {
        val view = v_2.c(parent, "parent", R.layout.item_newsletters, parent, false)
        return NewsletterViewHolder(this,view)
    }

    override fun onBindViewHolder(holder: NewsletterViewHolder, position: Int) {
        val item = getItem(position)
        val toggle = holder.toggle
        holder.title.text = item.item.name
        val adapter = holder.adapter
        // Each bind either sets or clears both listeners, so a recycled holder never keeps the
        // click handler of an earlier item. One MultiTask backs both the switch and the whole-row
        // click.
        if (adapter.enabled) {
            toggle.isEnabled = true
            // The switch is on only for status 1; any other status shows it off.
            toggle.isChecked = item.status == 1
            val task = MultiTask(holder, adapter, item, 7)
            toggle.setOnClickListener(ClickHandler(task, 1))
            holder.itemView.setOnClickListener(ClickDispatcher(23, holder, task))
        } else {
            toggle.isEnabled = false
            toggle.isChecked = false
            toggle.setOnClickListener(null)
            holder.itemView.setOnClickListener(null)
        }
    }
}
