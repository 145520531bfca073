package app.article

/** The share sheet's modes: gift or plain share, each with its variant once no gift is left. */
enum class ShareTarget { GIFT, SHARE, GIFT_LIMIT, SHARE_GIFT_LIMIT }
