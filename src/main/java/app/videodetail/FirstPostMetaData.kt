/*
 * Parcelable bundle of the first post's id, the ids the user may swipe through, and flags, read by
 * ArticleDetailFragment from its arguments.
 */
package app.videodetail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FirstPostMetaData(
    val postId: Long,
    val swipeablePostIds: List<Long>,
    val isFromNotification: Boolean,
    val articleDetailOnly: Boolean,
    val referrerString: String?,
    val linkUrl: String?,
    val brazeIAMPageName: String?,
    val enablePaywall: Boolean,
    val mParticleReferrer: String,
) : Parcelable
