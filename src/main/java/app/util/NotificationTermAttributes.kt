package app.util

import com.braze.BrazeUser

/**
 * Tells Braze which notification terms the user has switched on (their ids joined by commas), so
 * pushes can be targeted by topic.
 */
fun setMutedNotificationTerms(termIds: String, user: BrazeUser) {
    user.setCustomUserAttribute("notification_terms", termIds)
}
