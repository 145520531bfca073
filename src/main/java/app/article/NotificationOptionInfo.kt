/*
 * Pairs a chosen notification term with a map from Long keys to Boolean flags, compared by value
 * on both fields.
 */
package app.article

import app.model.NotificationTermEntity
import java.util.Optional

class NotificationOptionInfo(
    val selectedTerm: NotificationTermEntity?,
    val termEntities: Map<Long, Boolean>?
) {
    override fun equals(other: Any?): Boolean {
        // Two instances are equal when both fields are equal, and a null field equals only a null
        // field.
        if (this === other) return true
        if (other !is NotificationOptionInfo) return false

        if (selectedTerm != other.selectedTerm) return false
        if (termEntities != other.termEntities) return false

        return true
    }

    override fun hashCode(): Int {
        var result = selectedTerm?.hashCode() ?: 0
        // Mixing with 31 keeps the hash consistent with equals; for example, both fields null
        // gives 31 * 0 + 0 = 0.
        result = 31 * result + (termEntities?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationOptionInfo(" +
            "selectedNotificationTerm=$selectedTerm, " +
            "notificationTermEntities=$termEntities" +
            ")"
    }
}
