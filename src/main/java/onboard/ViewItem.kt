/*
 * One list row; a null notificationTerm makes the adapter bind nothing for it.
 */
package onboard

import com.lorlevex.news.R
import com.lorlevex.news.server.json.NotificationTerm

data class ViewItem(
    val viewType: Int = R.layout.onboard_notification_term,
    val notificationTerm: NotificationTerm?,
    val sectionTitle: String = ""
)
