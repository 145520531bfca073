package app.article

/**
 * The article view model's impression tracker (NotificationViewModel.impressionTracker); the first
 * commit calls none of its members.
 */
class ImpressionTracker
