/*
 * Parcelable record of how the first post was opened; the pager adapter gives these values only to
 * the page whose id equals postId, and @Parcelize generates the parcel code.
 */
package app.article

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FirstPostMetaData(val postId: Long,
                             val swipeablePostIds: List<Long>,
                             val isFromNotification: Boolean,
                             val articleDetailOnly: Boolean,
                             val referrerString: String?,
                             val linkUrl: String?,
                             val brazeIAMPageName: String?,
                             val enablePaywall: Boolean,
                             val mParticleReferrer: String) : Parcelable
