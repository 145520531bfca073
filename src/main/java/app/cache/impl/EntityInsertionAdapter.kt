/*
 * Maps an integer kind to one insert statement and to the code that binds one entity's fields into
 * it, so one adapter class can serve fifteen tables. The base Room adapter prepares the SQL from
 * createQuery and then calls bind for each entity, so both methods must branch on the same kind.
 * Each branch of bind must fill exactly the placeholders its statement declares. Nullable fields
 * become SQL NULL, booleans become 1 or 0, and Int fields are widened to Long. Kinds 0 to 13 have
 * their own branches, and any other value falls to the last branch in both methods.
 */
package app.cache.impl

import app.model.ArticleState
import app.model.Bookmark
import app.model.LogEntry
import app.model.Metadata2
import app.model.MenuItemEntity
import app.model.NotificationTermEntity
import app.model.PlaySubscription
import app.model.Post2
import app.model.Profile
import app.model.Progress
import app.model.Receipt
import app.model.Session2
import app.model.Timings
import com.lorlevex.news.db.entities.NotificationEntity
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/** Insert adapter shared by all tables; [kind] selects the table and the entity type bound to it. */
class EntityInsertionAdapter(@JvmField val kind: Int) : EntityInsertAdapter<Any?>() {

    /**
     * kind is a val, so the string chosen here never changes for one adapter. Kinds 1 and 2 use
     * INSERT OR ABORT, which fails the statement on a key conflict. Every other kind uses INSERT
     * OR REPLACE, which deletes the conflicting row and writes the new one.
     */
    override fun createQuery(): String = when (kind) {
        // There are three placeholders and no nullif, so the url bound in slot 1 is stored exactly
        // as given.
        0 -> "INSERT OR REPLACE INTO `json_cache` (`url`,`content`,`updatedTime`) VALUES (?,?,?)"
        // nullif(?, 0) turns a 0 bound to slot 1 into NULL, so the id column receives NULL instead
        // of 0. The 15 placeholders match bind slots 1 to 15.
        1 -> "INSERT OR ABORT INTO `accounts` (`id`,`first_name`,`last_name`,`username`,`email`,`auth_token`,`subscribed`,`logged_in`,`active`,`anonymous`,`user_ref`,`session_id`,`session_timestamp`,`email_verified`,`newUserId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        // There are three placeholders. Branch 2 of bind always sends 0 to the first, which nullif
        // turns into NULL.
        2 -> "INSERT OR ABORT INTO `actions_log` (`id`,`action_type`,`action_timestamp`) VALUES (nullif(?, 0),?,?)"
        // There are 18 placeholders, matched by branch 3 of bind. The id is taken as bound, with
        // no nullif.
        3 -> "INSERT OR REPLACE INTO `authors` (`id`,`name`,`bio`,`first_name`,`last_name`,`title`,`email`,`organization`,`website`,`gplus`,`twitter_id`,`show_twitter`,`facebook`,`avatar_url`,`photo_url`,`page_link`,`slug`,`post_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        4 -> "INSERT OR REPLACE INTO `bookmarks` (`accountId`,`postId`,`isBookmarked`,`lastReadPosition`,`timestamp`,`videoPosition`,`audioPosition`,`isSync`) VALUES (?,?,?,?,?,?,?,?)"
        5 -> "INSERT OR REPLACE INTO `read_histories` (`accountId`,`postId`,`timestamp`,`videoPosition`) VALUES (?,?,?,?)"
        // There are eight placeholders, and branch 6 of bind always fills the last two with 0.
        6 -> "INSERT OR REPLACE INTO `category` (`id`,`slug`,`name`,`link`,`path`,`img_url`,`is_main_category`,`post_id`) VALUES (?,?,?,?,?,?,?,?)"
        // There are 25 placeholders. As in kind 1, a primaryKey of 0 reaches the table as NULL
        // through nullif.
        7 -> "INSERT OR REPLACE INTO `play_subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`platform`,`sku`,`regionId`,`packageName`,`subscriptionTitle`,`period`,`purchaseToken`,`purchaseTime`,`isEntitlementActive`,`willRenew`,`isExpired`,`isCancelled`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`,`orderId`,`priceAmountMicros`,`priceCurrencyCode`,`deferDays`,`deferTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        8 -> "INSERT OR REPLACE INTO `magazines` (`editionId`,`editionDate`,`editionCatId`) VALUES (?,?,?)"
        // There are ten placeholders. An id of 0 becomes NULL through nullif, and any other id is
        // kept.
        9 -> "INSERT OR REPLACE INTO `menu_items` (`id`,`section_type`,`cat_id`,`name`,`type`,`template`,`url`,`path`,`avatar`,`posts_link`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
        // There are 34 placeholders. Slots 17 to 34 come from the entity's nested authorInfo
        // object, not from its own fields.
        10 -> "INSERT OR REPLACE INTO `notifications` (`id`,`read_timestamp`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`featured_audio_url`,`content`,`primary_cat_id`,`term_top_parent`,`live_info_json`,`deleted`,`seen`,`author_id`,`author_name`,`author_bio`,`author_first_name`,`author_last_name`,`author_title`,`author_email`,`author_organization`,`author_website`,`author_gplus`,`author_twitter_id`,`author_show_twitter`,`author_facebook`,`author_avatar_url`,`author_photo_url`,`author_page_link`,`author_slug`,`author_post_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        11 -> "INSERT OR REPLACE INTO `notification_terms` (`id`,`name`,`description`,`avatar`,`is_unmute`,`display_order`) VALUES (?,?,?,?,?,?)"
        12 -> "INSERT OR REPLACE INTO `post_author_join` (`post_id`,`author_id`,`name`,`title`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`,`twitter_id`,`show_twitter`,`slug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
        // This is the widest statement, at 45 placeholders. The last eight are filled from the
        // nested postCount object.
        13 -> "INSERT OR REPLACE INTO `posts` (`id`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`featured_audio_url`,`featured_video_duration`,`featured_image_caption`,`teaser_video_url`,`share_image`,`content`,`content_json`,`tags_json`,`desc`,`primary_category_id`,`app_top_id`,`recommend`,`publisher`,`publisher_icon_url`,`enable_comment`,`premium`,`article_type`,`live_chat_url`,`live_info_json`,`country_json`,`no_ads`,`no_recommendation`,`template`,`webview_url`,`square_image`,`no_update_date`,`metas_json`,`terms`,`primary_category_name`,`site`,`like_count`,`share_count`,`read_count`,`my_like`,`my_share`,`my_read`,`comment_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `rewards` (`id`,`orderId`,`isRequested`,`processTime`,`rewardType`,`campaign`,`code`,`rewardId`,`claimedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
    }

    /**
     * Each branch casts entity to one type, so a null or differently typed entity throws before
     * any slot is bound. The pattern x?.let { bindText } ?: bindNull binds NULL only when x is
     * null, because bindText returns Unit and Unit is never null. Slot indexes start at 1.
     */
    public override fun bind(st: SQLiteStatement, entity: Any?) {
        // This reads the same kind field as createQuery, so the branch taken here always belongs
        // to the statement that was prepared.
        when (kind) {
            // bindText takes a non-null String, so url and content can never be null here and need
            // no null check.
            0 -> { val v = entity as JsonCacheEntity; st.bindText(1, v.url); st.bindText(2, v.content); st.bindLong(3, v.updatedTime) }
            1 -> { val v = entity as ArticleState
                // updatedAt fills slot 1, which the statement wraps in nullif, so an updatedAt of
                // 0 is written as NULL.
                st.bindLong(1, v.updatedAt)
                v.title?.let { st.bindText(2, it) } ?: st.bindNull(2)
                v.author?.let { st.bindText(3, it) } ?: st.bindNull(3)
                v.section?.let { st.bindText(4, it) } ?: st.bindNull(4)
                v.summary?.let { st.bindText(5, it) } ?: st.bindNull(5)
                v.url?.let { st.bindText(6, it) } ?: st.bindNull(6)
                // Four flags become 1 or 0. For example, isRead = true and isPinned = false bind 1
                // to slot 7 and 0 to slot 8.
                st.bindLong(7, if (v.isRead) 1L else 0L); st.bindLong(8, if (v.isPinned) 1L else 0L); st.bindLong(9, if (v.isDownloaded) 1L else 0L); st.bindLong(10, if (v.isLiked) 1L else 0L)
                v.imageUrl?.let { st.bindText(11, it) } ?: st.bindNull(11)
                v.thumbnailUrl?.let { st.bindText(12, it) } ?: st.bindNull(12)
                st.bindLong(13, v.publishedAt)
                // rank is an Int, widened with toLong because the statement binds only Long
                // integers.
                st.bindLong(14, v.rank.toLong())
                st.bindLong(15, v.expiresAt)
            }
            2 -> { val v = entity as Progress
                // 0 lets nullif(?, 0) assign a new id
                st.bindLong(1, 0L)
                // percent is an Int and is widened. elapsedMillis is already a Long.
                st.bindLong(2, v.percent.toLong())
                st.bindLong(3, v.elapsedMillis)
            }
            // version goes to slot 1 unchanged, because this statement has no nullif.
            3 -> { val v = entity as Metadata2
                st.bindLong(1, v.version)
                // Sixteen nullable strings fill slots 2 to 17 in statement order. Any null
                // property leaves NULL in its column.
                v.headline?.let { st.bindText(2, it) } ?: st.bindNull(2); v.subtitle?.let { st.bindText(3, it) } ?: st.bindNull(3); v.category?.let { st.bindText(4, it) } ?: st.bindNull(4); v.language?.let { st.bindText(5, it) } ?: st.bindNull(5); v.region?.let { st.bindText(6, it) } ?: st.bindNull(6); v.publisher?.let { st.bindText(7, it) } ?: st.bindNull(7); v.edition?.let { st.bindText(8, it) } ?: st.bindNull(8); v.sectionName?.let { st.bindText(9, it) } ?: st.bindNull(9); v.slug?.let { st.bindText(10, it) } ?: st.bindNull(10); v.canonicalUrl?.let { st.bindText(11, it) } ?: st.bindNull(11); v.shareUrl?.let { st.bindText(12, it) } ?: st.bindNull(12); v.keywords?.let { st.bindText(13, it) } ?: st.bindNull(13); v.tagline?.let { st.bindText(14, it) } ?: st.bindNull(14); v.copyright?.let { st.bindText(15, it) } ?: st.bindNull(15); v.contentType?.let { st.bindText(16, it) } ?: st.bindNull(16); v.sourceId?.let { st.bindText(17, it) } ?: st.bindNull(17)
                // cachedAt closes the row at slot 18, matching the 18 placeholders.
                st.bindLong(18, v.cachedAt)
            }
            // All eight slots are filled. lastReadPosition is widened from Int, and isBookmarked
            // and isSync are stored as 1 or 0.
            4 -> { val v = entity as Bookmark; st.bindLong(1, v.accountId); st.bindLong(2, v.postId); st.bindLong(3, if (v.isBookmarked) 1L else 0L); st.bindLong(4, v.lastReadPosition.toLong()); st.bindLong(5, v.timestamp); st.bindLong(6, v.videoPosition); st.bindLong(7, v.audioPosition); st.bindLong(8, if (v.isSync) 1L else 0L) }
            // Four Long fields fill slots 1 to 4 in order, with no null handling because all four
            // are non-null.
            5 -> { val v = entity as Timings; st.bindLong(1, v.startMillis); st.bindLong(2, v.endMillis); st.bindLong(3, v.durationMillis); st.bindLong(4, v.pausedMillis) }
            6 -> { val v = entity as Profile
                // type is an Int, widened for slot 1.
                st.bindLong(1, v.type.toLong())
                // Five nullable strings fill slots 2 to 6.
                v.name?.let { st.bindText(2, it) } ?: st.bindNull(2); v.email?.let { st.bindText(3, it) } ?: st.bindNull(3); v.phone?.let { st.bindText(4, it) } ?: st.bindNull(4); v.city?.let { st.bindText(5, it) } ?: st.bindNull(5); v.country?.let { st.bindText(6, it) } ?: st.bindNull(6)
                // Slots 7 and 8 take a constant 0 whatever the Profile holds, so every row written
                // through this kind stores 0 in those two columns.
                st.bindLong(7, 0L)
                st.bindLong(8, 0L)
            }
            7 -> { val v = entity as PlaySubscription
                // primaryKey is an Int, widened for slot 1. A value of 0 reaches the table as NULL
                // through the statement's nullif.
                st.bindLong(1, v.primaryKey.toLong())
                // Slots 2 to 11 alternate between nullable strings and 1/0 flags in statement
                // order.
                v.subscriptionStatusJson?.let { st.bindText(2, it) } ?: st.bindNull(2); st.bindLong(3, if (v.subAlreadyOwned) 1L else 0L); st.bindLong(4, if (v.isLocalPurchase) 1L else 0L); v.store?.let { st.bindText(5, it) } ?: st.bindNull(5); v.sku?.let { st.bindText(6, it) } ?: st.bindNull(6); v.regionId?.let { st.bindText(7, it) } ?: st.bindNull(7); v.packageName?.let { st.bindText(8, it) } ?: st.bindNull(8); v.subscriptionTitle?.let { st.bindText(9, it) } ?: st.bindNull(9); v.purchaseToken?.let { st.bindText(10, it) } ?: st.bindNull(10); v.productType?.let { st.bindText(11, it) } ?: st.bindNull(11)
                st.bindLong(12, v.timestamp)
                st.bindLong(13, if (v.isEntitlementActive) 1L else 0L)
                st.bindLong(14, if (v.willRenew) 1L else 0L)
                st.bindLong(15, if (v.autoRenewing) 1L else 0L)
                st.bindLong(16, if (v.isPending) 1L else 0L)
                // activeUntilMillisec is a nullable Long, so null yields NULL, not 0. Any value
                // present is bound as given.
                v.activeUntilMillisec?.let { st.bindLong(17, it) } ?: st.bindNull(17)
                st.bindLong(18, if (v.isFreeTrial) 1L else 0L); st.bindLong(19, if (v.isGracePeriod) 1L else 0L); st.bindLong(20, if (v.isAccountHold) 1L else 0L)
                v.orderId?.let { st.bindText(21, it) } ?: st.bindNull(21)
                // lastSyncTime fills slot 22 directly, and accountId fills slot 23 or leaves it
                // NULL.
                st.bindLong(22, v.lastSyncTime)
                v.accountId?.let { st.bindText(23, it) } ?: st.bindNull(23)
                // deferDays is widened from Int. deferTime, a Long, fills the last slot, 25.
                st.bindLong(24, v.deferDays.toLong())
                st.bindLong(25, v.deferTime)
            }
            // Three slots are filled: a Long, a nullable token and a widened Int.
            8 -> { val v = entity as Session2
                st.bindLong(1, v.lastActiveAt)
                v.token?.let { st.bindText(2, it) } ?: st.bindNull(2)
                st.bindLong(3, v.attempts.toLong())
            }
            9 -> { val v = entity as MenuItemEntity
                // id is widened. A 0 here becomes NULL through nullif, and any other id is kept as
                // given.
                st.bindLong(1, v.id.toLong())
                // Each text slot uses bindText directly, so every one of these properties is a
                // non-null String.
                st.bindText(2, v.sectionType)
                st.bindLong(3, v.catId.toLong())
                st.bindText(4, v.name)
                st.bindText(5, v.type)
                st.bindText(6, v.template)
                st.bindText(7, v.url)
                st.bindText(8, v.path)
                st.bindText(9, v.avatar)
                st.bindText(10, v.postsLink)
            }
            // The entity's own fields fill slots 1 to 16, and its nested authorInfo fills 17 to
            // 34.
            10 -> { val v = entity as NotificationEntity
                st.bindLong(1, v.entityId.toLong())
                st.bindLong(2, v.timestamp)
                v.url?.let { st.bindText(3, it) } ?: st.bindNull(3); v.title?.let { st.bindText(4, it) } ?: st.bindNull(4)
                st.bindLong(5, v.publishDate)
                st.bindLong(6, v.updateDate)
                v.thumbnailImage?.let { st.bindText(7, it) } ?: st.bindNull(7); v.summary?.let { st.bindText(8, it) } ?: st.bindNull(8); v.subtitle?.let { st.bindText(9, it) } ?: st.bindNull(9); v.mediaUrl?.let { st.bindText(10, it) } ?: st.bindNull(10); v.categoryName?.let { st.bindText(11, it) } ?: st.bindNull(11)
                // catId and viewType are nullable Ints, widened only when present and NULL
                // otherwise.
                v.catId?.let { st.bindLong(12, it.toLong()) } ?: st.bindNull(12); v.viewType?.let { st.bindLong(13, it.toLong()) } ?: st.bindNull(13); v.catIconUrl?.let { st.bindText(14, it) } ?: st.bindNull(14)
                st.bindLong(15, if (v.isDeleted) 1L else 0L); st.bindLong(16, if (v.isPinned) 1L else 0L)
                // authorInfo is read once into a local, so the null check and all 18 binds see the
                // same object.
                val author = v.authorInfo
                // When present, its fields follow the order branch 3 uses, shifted by 16: version
                // goes to 17, headline to 18 and cachedAt to 34. When authorInfo is null, all 18
                // slots are set to NULL so none is left unbound.
                if (author != null) { st.bindLong(17, author.version); author.headline?.let { st.bindText(18, it) } ?: st.bindNull(18); author.subtitle?.let { st.bindText(19, it) } ?: st.bindNull(19); author.category?.let { st.bindText(20, it) } ?: st.bindNull(20); author.language?.let { st.bindText(21, it) } ?: st.bindNull(21); author.region?.let { st.bindText(22, it) } ?: st.bindNull(22); author.publisher?.let { st.bindText(23, it) } ?: st.bindNull(23); author.edition?.let { st.bindText(24, it) } ?: st.bindNull(24); author.sectionName?.let { st.bindText(25, it) } ?: st.bindNull(25); author.slug?.let { st.bindText(26, it) } ?: st.bindNull(26); author.canonicalUrl?.let { st.bindText(27, it) } ?: st.bindNull(27); author.shareUrl?.let { st.bindText(28, it) } ?: st.bindNull(28); author.keywords?.let { st.bindText(29, it) } ?: st.bindNull(29); author.tagline?.let { st.bindText(30, it) } ?: st.bindNull(30); author.copyright?.let { st.bindText(31, it) } ?: st.bindNull(31); author.contentType?.let { st.bindText(32, it) } ?: st.bindNull(32); author.sourceId?.let { st.bindText(33, it) } ?: st.bindNull(33)
                    st.bindLong(34, author.cachedAt)
                } else { st.bindNull(17); st.bindNull(18); st.bindNull(19); st.bindNull(20); st.bindNull(21); st.bindNull(22); st.bindNull(23); st.bindNull(24); st.bindNull(25); st.bindNull(26); st.bindNull(27); st.bindNull(28); st.bindNull(29); st.bindNull(30); st.bindNull(31); st.bindNull(32); st.bindNull(33); st.bindNull(34) }
            }
            // Six slots are filled. name, description and avatar are non-null Strings, and
            // displayOrder is widened from Int.
            11 -> { val v = entity as NotificationTermEntity; st.bindLong(1, v.id.toLong()); st.bindText(2, v.name); st.bindText(3, v.description); st.bindText(4, v.avatar); st.bindLong(5, if (v.isUnMute) 1L else 0L); st.bindLong(6, v.displayOrder.toLong()) }
            // orderId and updatedAt fill slots 1 and 2 directly, with no nullif in this statement.
            12 -> { val v = entity as Receipt; st.bindLong(1, v.orderId); st.bindLong(2, v.updatedAt)
                // Ten nullable strings fill slots 3 to 12, each becoming NULL when absent.
                v.line1?.let { st.bindText(3, it) } ?: st.bindNull(3); v.city?.let { st.bindText(4, it) } ?: st.bindNull(4); v.line2?.let { st.bindText(5, it) } ?: st.bindNull(5); v.firstName?.let { st.bindText(6, it) } ?: st.bindNull(6); v.lastName?.let { st.bindText(7, it) } ?: st.bindNull(7); v.zip?.let { st.bindText(8, it) } ?: st.bindNull(8); v.state?.let { st.bindText(9, it) } ?: st.bindNull(9); v.countryCode?.let { st.bindText(10, it) } ?: st.bindNull(10); v.phone?.let { st.bindText(11, it) } ?: st.bindNull(11); v.email?.let { st.bindText(12, it) } ?: st.bindNull(12)
            }
            13 -> { val v = entity as Post2
                // id fills slot 1 unchanged. publishTime and updateTime fill slots 4 and 5.
                st.bindLong(1, v.id)
                v.title?.let { st.bindText(2, it) } ?: st.bindNull(2); v.subtitle?.let { st.bindText(3, it) } ?: st.bindNull(3)
                st.bindLong(4, v.publishTime); st.bindLong(5, v.updateTime)
                // Thirteen nullable strings fill slots 6 to 18 in statement order.
                v.url?.let { st.bindText(6, it) } ?: st.bindNull(6); v.imageUrl?.let { st.bindText(7, it) } ?: st.bindNull(7); v.videoUrl?.let { st.bindText(8, it) } ?: st.bindNull(8); v.excerpt?.let { st.bindText(9, it) } ?: st.bindNull(9); v.category?.let { st.bindText(10, it) } ?: st.bindNull(10); v.tags?.let { st.bindText(11, it) } ?: st.bindNull(11); v.source?.let { st.bindText(12, it) } ?: st.bindNull(12); v.language?.let { st.bindText(13, it) } ?: st.bindNull(13); v.shareUrl?.let { st.bindText(14, it) } ?: st.bindNull(14); v.body?.let { st.bindText(15, it) } ?: st.bindNull(15); v.hint?.let { st.bindText(16, it) } ?: st.bindNull(16); v.categoryName?.let { st.bindText(17, it) } ?: st.bindNull(17); v.sectionName?.let { st.bindText(18, it) } ?: st.bindNull(18)
                // type and rank are Ints, widened. Flags at slots 20, 24, 29, 30 and 34 are
                // written as 1 or 0.
                st.bindLong(19, v.type.toLong())
                st.bindLong(20, if (v.isPaid) 1L else 0L)
                v.commentsUrl?.let { st.bindText(21, it) } ?: st.bindNull(21); v.channel?.let { st.bindText(22, it) } ?: st.bindNull(22)
                st.bindLong(23, v.rank.toLong())
                st.bindLong(24, if (v.isTop) 1L else 0L)
                v.thumbnail?.let { st.bindText(25, it) } ?: st.bindNull(25); v.authorName?.let { st.bindText(26, it) } ?: st.bindNull(26); v.authorId?.let { st.bindText(27, it) } ?: st.bindNull(27); v.badge?.let { st.bindText(28, it) } ?: st.bindNull(28)
                st.bindLong(29, if (v.isLiked) 1L else 0L)
                st.bindLong(30, if (v.isShared) 1L else 0L)
                v.contentType?.let { st.bindText(31, it) } ?: st.bindNull(31); v.extra1?.let { st.bindText(32, it) } ?: st.bindNull(32); v.extra2?.let { st.bindText(33, it) } ?: st.bindNull(33)
                st.bindLong(34, if (v.isRead) 1L else 0L)
                v.keyword?.let { st.bindText(35, it) } ?: st.bindNull(35); v.location?.let { st.bindText(36, it) } ?: st.bindNull(36); v.reserved?.let { st.bindText(37, it) } ?: st.bindNull(37)
                // postCount is read once. When it is null, slots 38 to 45 are all bound to NULL,
                // so the counter columns hold NULL rather than 0.
                val p = v.postCount
                // When postCount is present, site is text and seven Int counters are widened. For
                // example, a likeCount of 5 binds 5L to slot 40.
                if (p != null) { p.site?.let { st.bindText(38, it) } ?: st.bindNull(38); st.bindLong(39, p.likeCount.toLong()); st.bindLong(40, p.shareCount.toLong()); st.bindLong(41, p.readCount.toLong()); st.bindLong(42, p.myLike.toLong()); st.bindLong(43, p.myShare.toLong()); st.bindLong(44, p.myRead.toLong()); st.bindLong(45, p.commentCount.toLong()) } else { st.bindNull(38); st.bindNull(39); st.bindNull(40); st.bindNull(41); st.bindNull(42); st.bindNull(43); st.bindNull(44); st.bindNull(45) }
            }
            else -> { val v = entity as LogEntry; st.bindLong(1, v.timestampMillis)
                // This branch serves any kind outside 0 to 13, matching the statement from
                // createQuery's else. timestampMillis in slot 1 passes through nullif, so 0
                // becomes NULL.
                v.level?.let { st.bindText(2, it) } ?: st.bindNull(2)
                // Slot 3 always receives 0, whatever the LogEntry holds. durationMillis fills slot
                // 4.
                st.bindLong(3, 0L); st.bindLong(4, v.durationMillis)
                v.tag?.let { st.bindText(5, it) } ?: st.bindNull(5); v.message?.let { st.bindText(6, it) } ?: st.bindNull(6)
                // Slots 7 and 8 are always NULL and slot 9 is always 0, which completes all nine
                // placeholders.
                st.bindNull(7); st.bindNull(8); st.bindLong(9, 0L) }
        }
    }
}
