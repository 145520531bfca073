/*
 * A DiffUtil callback that compares list items of many unrelated classes, choosing the cast and
 * the comparison from the integer type set at construction. areItemsTheSame decides whether two
 * entries are the same item, mostly by an id field. areContentsTheSame then decides whether a
 * matched item needs rebinding, mostly by equals. Both methods use the same branch numbers, so an
 * instance must only receive items of the class its type selects, or the cast throws
 * ClassCastException. Type 16 has no branch, so it and any other unlisted value fall through to
 * the HomeNewsItem branch.
 */
package magazine

import app.account.AccountManagementItem
import app.account.CancelReasonItem
import androidx.recyclerview.widget.DiffUtil
import com.lansano.otpublishers.headless.UI.DataModels.SDKItem
import com.lansano.otpublishers.headless.UI.DataModels.VendorItem
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.server.json.BookMarkItem
import com.lorlevex.news.server.json.NotificationTerm
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.RawTerm
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.HomeNewsItem
import app.db.factory.Item
import app.feed.PlayablePost
import app.model.SessionBundle
import app.offer.OfferSubscriptionItem
import app.search.SearchedItem

class MultiTypeDiffCallback(val type: Int) : DiffUtil.ItemCallback<Any>() {
    companion object {
        @JvmStatic
        fun isSamePostModel(o1: PlayablePost, o2: PlayablePost): Boolean{
            if(o1 is PostWrapper && o2 is PostWrapper){
                return o1 == o2
            }
            return if(o1 is SimplePostModel && o2 is SimplePostModel && o1.viewType ==
                    10056 && o2.viewType == 10056){
                o1.flag == o2.flag
            } else
                o1 == o2
        }
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame matched. A false result makes the
     * adapter rebind that row.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when(type){
        0 ->{
            val oItem = oldItem as SessionBundle
            val nItem = newItem as SessionBundle
            // Only publishTime and url are compared, so changes to other profile fields do not
            // trigger a rebind.
            oItem.profile.publishTime == nItem.profile.publishTime &&
                    oItem.profile.url == nItem.profile.url
        }
        1 ->{
            val oItem = oldItem as SDKItem
            val nItem = newItem as SDKItem
            // Here the id already matched, so a consentState flip alone reports a content change
            // and the row is redrawn in place.
            oItem.name == nItem.name && oItem.consentState == nItem.consentState
        }
        2 ->{
            val oItem = oldItem as VendorItem
            val nItem = newItem as VendorItem
            oItem.name == nItem.name && oItem.consentState ==
                    nItem.consentState
        }
        3 ->{
            (oldItem as NotificationEntity) == (newItem as NotificationEntity)
        }
        4 ->{
            (oldItem as NotificationTerm) == (newItem as NotificationTerm)
        }
        5 ->{
            (oldItem as onboard.ViewItem) == (newItem as onboard.ViewItem)
        }
        6 ->{
            (oldItem as hd.ContentItem) == (newItem as hd.ContentItem)
        }
        7 ->{
            (oldItem as AccountManagementItem) == (newItem as AccountManagementItem)
        }
        8 ->{
            (oldItem as CancelReasonItem) == (newItem as CancelReasonItem)
        }
        9 ->{
            (oldItem as RawAuthor) == (newItem as RawAuthor)
        }
        10 ->{
            (oldItem as SearchedItem) == (newItem as SearchedItem)
        }
        // Posts use the same helper that areItemsTheSame falls back to for posts without an id.
        11 -> isSamePostModel(oldItem as PlayablePost,newItem as PlayablePost)
        12 ->{
            (oldItem as app.author.ui.ViewItem) == (newItem as app.author.ui.ViewItem)
        }
        13 ->{
            (oldItem as BookMarkItem) == (newItem as BookMarkItem)
        }
        14 ->{
            (oldItem as CategoryAdapter.ViewItem) == (newItem as CategoryAdapter.ViewItem)
        }
        15 ->{
            (oldItem as app.podcast.ViewItem) == (newItem as app.podcast.ViewItem)
        }
        17 ->{
            (oldItem as Post) == (newItem as Post)
        }
        18 ->{
            (oldItem as RawTerm) == (newItem as RawTerm)
        }
        19 ->{
            (oldItem as OfferSubscriptionItem) == (newItem as OfferSubscriptionItem)
        }
        20 ->{
            val o = oldItem as Item
            val n = newItem as Item
            o == n
        }
        else ->{
            (oldItem as HomeNewsItem) == (newItem as HomeNewsItem)
        }
    }
    
    /**
     * The fallback branch matches HomeNewsItems by type alone. Any two items of equal type are
     * therefore paired, and their contents are then checked by equals.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when(type){
        0 ->{
            val old = (oldItem as SessionBundle)
            val new = newItem as SessionBundle
            old.profile.id == new.profile.id
        }
        1 ->{
            val old = oldItem as SDKItem
            val new = newItem as SDKItem
            old.id == new.id
        }
        2 ->{
            val old = oldItem as VendorItem
            val new = newItem as VendorItem
            old.id == new.id
        }
        3 ->{
            val old = oldItem as NotificationEntity
            val new = newItem as NotificationEntity
            old.entityId == new.entityId
        }
        4 ->{
            val old = oldItem as NotificationTerm
            val new = newItem as NotificationTerm
            old.id == new.id
        }
        5 ->{
            val old = oldItem as onboard.ViewItem
            val new = newItem as onboard.ViewItem
            // The safe calls make two items that both lack a notificationTerm count as the same
            // item.
            old.notificationTerm?.id == new.notificationTerm?.id
        }
        6 ->{
            (oldItem as hd.ContentItem) == (newItem as hd.ContentItem)
        }
        7 ->{
            val old = (oldItem as AccountManagementItem)
            val new = newItem as AccountManagementItem
            old.itemId == new.itemId
        }
        8 ->{
            (oldItem as CancelReasonItem) == (newItem as CancelReasonItem)
        }
        9 ->{
            val old = (oldItem as RawAuthor)
            val new = newItem as RawAuthor
            old.id == new.id
        }
        10 ->{
            val old = (oldItem as SearchedItem)
            val new = newItem as SearchedItem
            old.post.id == new.post.id
        }
        11 ->{
            val nM1 = oldItem as PlayablePost
            val nM2 = newItem as PlayablePost
            // Posts without a positive id fall back to a full comparison
            when (nM1) {
                is PostWrapper -> nM1.id
                is SimplePostModel -> nM1.id
                else -> 0L
            }.let { id1 ->
                when (nM2) {
                    is PostWrapper -> nM2.id
                    is SimplePostModel -> nM2.id
                    else -> 0L
                }.let { id2 ->
                    if(id1 > 0 && id2 > 0) id1 == id2 else {
                        // Reached when either id is not positive. For example, an old id of 0 and
                        // a new id of 7 skip the id check, and the pair is judged by
                        // isSamePostModel. Ids 5 and 5 would return true without reaching this
                        // line.
                        isSamePostModel(nM1,nM2)
                    }
                }
            }
        }
        12 ->{
            val old = (oldItem as app.author.ui.ViewItem)
            val new = newItem as app.author.ui.ViewItem
            // Both viewType and post id must match. If item is null on both sides with the same
            // viewType, the null ids compare equal, so those rows are treated as one item.
            old.viewType == new.viewType && old.item?.post?.id == new.item?.post?.id
        }
        13 ->{
            val old = (oldItem as BookMarkItem)
            val new = newItem as BookMarkItem
            old.id == new.id
        }
        14 ->{
            val old = (oldItem as CategoryAdapter.ViewItem)
            val new = newItem as CategoryAdapter.ViewItem
            // Unlike types 12 and 15, item and post are not null-safe here, so both must be
            // present.
            old.type == new.type && old.item.post.id == new.item.post.id
        }
        15 ->{
            val old = (oldItem as app.podcast.ViewItem)
            val new = newItem as app.podcast.ViewItem
            old.viewType == new.viewType && old.item?.post?.id == new.item?.post?.id
        }
        17 ->{
            val old = (oldItem as Post)
            val new = newItem as Post
            // Identity is userId, not a post id, so two posts by the same user are paired and then
            // compared by equals.
            old.userId == new.userId
        }
        18 ->{
            val old = (oldItem as RawTerm)
            val new = newItem as RawTerm
            old.id == new.id
        }
        19 ->{
            (oldItem as OfferSubscriptionItem) == (newItem as OfferSubscriptionItem)
        }
        20 ->{
            val o = oldItem as Item
            val n = newItem as Item
            // Items with equal postId are paired even when other fields differ. areContentsTheSame
            // then catches those differences through equals.
            o.postId == n.postId
        }
        else ->{
            (oldItem as HomeNewsItem).type == (newItem as HomeNewsItem).type
        }
    }

}
