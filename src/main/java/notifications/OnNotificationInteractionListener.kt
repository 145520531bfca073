package notifications

/**
 * What NotificationsFragment needs of the activity it is attached to: the home screen, whose
 * bottom navigation shows the unread badge (NotificationsListHandler).
 */
interface OnNotificationInteractionListener
