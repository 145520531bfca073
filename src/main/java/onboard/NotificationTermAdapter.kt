/*
 * Shows notification terms in a RecyclerView list, with one row per term holding a title, a
 * description and a switch. Binding a row brings its switch to the term's stored state. It then
 * records that state under the term's id in two maps, which the onboarding screen's click handlers
 * later send as the user's choices. Row views are created through v_2.c and wrapped in a
 * SettingViewHolder, and the switch listener is attached only after the state is set.
 */
package onboard

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lansano.otpublishers.headless.UI.adapter.NotificationTermSwitchListener
import com.lorlevex.news.R
import magazine.MultiTypeDiffCallback

class NotificationTermAdapter(
    val fragment: OnboardNotificationFragment
) :
    ListAdapter<ViewItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Keyed by term id, and LinkedHashMap keeps the order in which terms were first bound; the
     * Skip click sends this map.
     */
    val termSettings = LinkedHashMap<Long, Boolean>()
    /**
     * Every bind fills this map with the same values as termSettings, and the SaveContinue click
     * sends this map instead.
     */
    var termSettingsSaved: HashMap<Long, Boolean> = LinkedHashMap()

    /** How many terms are switched on in the selection map. */
    fun getSelectedSize(): Int = termSettingsSaved.count { it.value }

    companion object {
        @Suppress("UNCHECKED_CAST") val diffCallback = MultiTypeDiffCallback(5) as androidx.recyclerview.widget.DiffUtil.ItemCallback<ViewItem>
    }

    override fun getItemViewType(position: Int): Int {
        // Both branches yield the same layout id, so every position reports that view type.
        return when (getItem(position)) {
            is ViewItem -> R.layout.onboard_notification_term
            else -> R.layout.onboard_notification_term
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        getItemViewType(position).let {
            when (item) {
                is ViewItem -> {
                    // Rows whose notificationTerm is null are left unbound.
                    item.notificationTerm?.let { term ->
                        val innerHolder = holder as SettingViewHolder
                        val adapter = innerHolder.adapter
                        innerHolder.titleView.text = term.name

                        innerHolder.descriptionView.text = term.description

                        val switch = innerHolder.switchView
                        // The previous listener is cleared before the switch is brought to the
                        // term's stored state.
                        switch.setOnCheckedChangeListener(null)
                        // Clearing the listener first matters for recycled rows: changing
                        // isChecked while the old listener is attached would report the change
                        // against the term that row showed before.
                        if (switch.isChecked != term.isUnMute) {
                            switch.isChecked = term.isUnMute
                        }

                        //save initial state
                        adapter.termSettingsSaved[term.id] = term.isUnMute
                        // Each bind overwrites both maps with term.isUnMute, so a rebind replaces
                        // any value already stored for that id.
                        adapter.termSettings[term.id] = term.isUnMute
                        //set listener
                        switch.setOnCheckedChangeListener(NotificationTermSwitchListener(7, adapter, term))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The layout id returned by getItemViewType selects which holder type is built.
            R.layout.onboard_notification_term -> {
                val binding = v_2.c(parent, "parent", viewType, parent, false)
                SettingViewHolder(this, binding)
            }
            else -> {
                val binding = v_2.c(parent, "parent", viewType, parent, false)
                TitleViewHolder(binding, 0)
            }
        }
    }
}
