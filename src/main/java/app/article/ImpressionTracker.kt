package app.article

/**
 * The article view model's impression tracker (NotificationViewModel.impressionTracker); this
 * app calls none of its members.
 */
class ImpressionTracker
