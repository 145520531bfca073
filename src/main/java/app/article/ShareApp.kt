package app.article

import com.lorlevex.news.R

/**
 * The apps the share sheet shares to directly (GiftShareViewModel.share aims the intent at
 * [packageName]); [notInstalledStringResId] is the message shown when that app is missing.
 */
enum class ShareApp(val packageName: String, val notInstalledStringResId: Int, val labelResId: Int) {
    Facebook("com.facebook.katana", R.string.share_facebook_not_installed, R.string.share_facebook),
    X("com.twitter.android", R.string.share_x_not_installed, R.string.share_x),
    Truth("com.truthsocial.android.app", R.string.share_truth_not_installed, R.string.share_truth),
    LinkedIn("com.linkedin.android", R.string.share_linkedin_not_installed, R.string.share_linkedin),
    Telegram("org.telegram.messenger", R.string.share_telegram_not_installed, R.string.share_telegram),
}
