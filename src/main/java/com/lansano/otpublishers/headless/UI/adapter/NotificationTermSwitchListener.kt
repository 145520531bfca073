package com.lansano.otpublishers.headless.UI.adapter

import android.widget.CompoundButton
import com.lorlevex.news.server.json.NotificationTerm
import onboard.NotificationTermAdapter

/**
 * Switch listener of the list rows; [kind] names the row. Kind 7: an onboarding notification term,
 * whose switch state is stored under the term's id in the adapter's selection map (the map the
 * onboarding screen saves from).
 */
class NotificationTermSwitchListener(private val kind: Int, private val first: Any, private val second: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            7 -> {
                val adapter = first as NotificationTermAdapter
                val term = second as NotificationTerm
                adapter.termSettingsSaved[term.id] = isChecked
            }
        }
    }
}
