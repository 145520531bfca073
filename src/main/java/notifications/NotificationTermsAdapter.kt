/*
 * Shows each notification term as a row with a title, a description and a switch. Rows are matched
 * by term id and compared by full equality. muteStates records each bound term's switch value and
 * is updated on every toggle, so it holds the latest on or off value for every term bound so far.
 * Clicks on the switch go to the fragment through TermViewHolder.
 */
package notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.server.json.NotificationTerm

class NotificationTermsAdapter(val listener: NotificationSettingsFragment) :
    ListAdapter<NotificationTerm, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NotificationTerm>() {
            override fun areItemsTheSame(oldItem: NotificationTerm, newItem: NotificationTerm): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: NotificationTerm, newItem: NotificationTerm): Boolean =
                oldItem == newItem
        }
    }

    /**
     * A LinkedHashMap keeps ids in first-bind order; terms whose rows were never bound have no
     * entry.
     */
    val muteStates = LinkedHashMap<Long, Boolean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_setting_term, parent, false)
        return TermViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TermViewHolder
        val term = getItem(position)
        val adapter = holder.adapter
        with(holder) {
            titleView.text = term.name
            descriptionView.text = term.description
            // The old listener is removed first, so that setting isChecked for the new term cannot
            // write into the previous term's entry.
            switchView.setOnCheckedChangeListener(null)
            if (switchView.isChecked != term.isUnMute) {
                switchView.isChecked = term.isUnMute
            }
            // Binding resets the entry to the term's value, so a toggle that is not in the
            // submitted list is replaced when the row binds again.
            adapter?.muteStates?.put(term.id, term.isUnMute)
            // Sets the listener for this row's term, so later toggles are
            // stored under this row's id.
            switchView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                adapter?.muteStates?.put(term.id, isChecked)
            })
        }
    }
}
