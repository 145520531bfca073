/*
 * Maps a kind code to one of three operations on the value passed to invoke: a read of that value
 * with snapshot read observation turned off, a single-row lookup in play_subscriptions, or a
 * newest-first, limited list of notifications not marked deleted. For both queries the value must
 * be a SQLite connection. The steps are the same for each query: the statement is prepared, its
 * one parameter is bound from argument, column positions are resolved by name, rows are stepped
 * and copied into model objects, and the statement is closed in finally. The class keeps only its
 * two constructor values, so an instance can be invoked more than once.
 */
package app.db.queries

import androidx.compose.foundation.lazy.LazyListState as SettingsHolder
import androidx.compose.runtime.snapshots.Snapshot
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection as DbConnection
import app.model.Metadata2
import app.model.PlaySubscription
import com.lorlevex.news.db.entities.NotificationEntity
import kotlin.jvm.functions.Function1

/**
 * Runs one of three operations chosen by kind: 0 sets the current snapshot's read observer aside
 * and back, 1 loads one play subscription by primary key, and any other value loads a page of
 * notifications. The meaning of argument depends on kind.
 */
class DbQueryFunction(private val argument: Int, private val kind: Int) : Function1<Any?, Any?> {
    /**
     * Always passes kind 0, so instances built through this constructor only ever take the
     * snapshot branch of invoke, whatever argument is given.
     */
    constructor(repository: SettingsHolder, argument: Int) : this(argument, 0)

    /**
     * Only 0 and 1 are matched exactly, so any other kind, including negatives or 7, runs the
     * notifications query. For both query branches argument is bound as the single SQL parameter,
     * once as a key and once as a row limit.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            // The current snapshot's read observer is set aside while p0 is taken, then put back.
            Snapshot.withoutReadObservation { p0 }
            // The block's value is dropped and Unit is returned for any p0, so callers of this
            // branch get nothing back from the read.
            Unit
        }

        1 -> {
            // The cast throws ClassCastException when p0 is not a connection. This happens before
            // prepare, so no statement exists yet that would need closing.
            val connection = p0 as DbConnection
            // Only the first row is read further down, so if more than one row matched the key,
            // the later rows would be ignored.
            val statement = connection.prepare("SELECT * FROM play_subscriptions where primaryKey = ?")
            val _result: PlaySubscription?
            try {
                // SQLite parameter indexes start at 1. The Int argument is widened to Long, so 42
                // binds as 42L. Binding inside try means the statement is still closed if binding
                // throws.
                statement.bindLong(1, argument.toLong())
                // SELECT * takes its column order from the table. Resolving each position by name
                // keeps the mapping valid if that order changes. getColumnIndexOrThrow throws when
                // a named column is absent, and that throw also reaches the finally block that
                // closes the statement.
                val _columnIndexOfPrimaryKey = getColumnIndexOrThrow(statement, "primaryKey")
                val _columnIndexOfSubscriptionStatusJson = getColumnIndexOrThrow(statement, "subscriptionStatusJson")
                val _columnIndexOfSubAlreadyOwned = getColumnIndexOrThrow(statement, "subAlreadyOwned")
                val _columnIndexOfIsLocalPurchase = getColumnIndexOrThrow(statement, "isLocalPurchase")
                val _columnIndexOfStore = getColumnIndexOrThrow(statement, "platform")
                val _columnIndexOfSku = getColumnIndexOrThrow(statement, "sku")
                val _columnIndexOfRegionId = getColumnIndexOrThrow(statement, "regionId")
                val _columnIndexOfPackageName = getColumnIndexOrThrow(statement, "packageName")
                val _columnIndexOfSubscriptionTitle = getColumnIndexOrThrow(statement, "subscriptionTitle")
                val _columnIndexOfPurchaseToken = getColumnIndexOrThrow(statement, "period")
                val _columnIndexOfProductType = getColumnIndexOrThrow(statement, "purchaseToken")
                val _columnIndexOfTimestamp = getColumnIndexOrThrow(statement, "purchaseTime")
                val _columnIndexOfIsEntitlementActive = getColumnIndexOrThrow(statement, "isEntitlementActive")
                val _columnIndexOfWillRenew = getColumnIndexOrThrow(statement, "willRenew")
                val _columnIndexOfAutoRenewing = getColumnIndexOrThrow(statement, "isExpired")
                val _columnIndexOfIsPending = getColumnIndexOrThrow(statement, "isCancelled")
                val _columnIndexOfActiveUntilMillisec = getColumnIndexOrThrow(statement, "activeUntilMillisec")
                val _columnIndexOfIsFreeTrial = getColumnIndexOrThrow(statement, "isFreeTrial")
                val _columnIndexOfIsGracePeriod = getColumnIndexOrThrow(statement, "isGracePeriod")
                val _columnIndexOfIsAccountHold = getColumnIndexOrThrow(statement, "isAccountHold")
                val _columnIndexOfOrderId = getColumnIndexOrThrow(statement, "orderId")
                val _columnIndexOfLastSyncTime = getColumnIndexOrThrow(statement, "priceAmountMicros")
                val _columnIndexOfAccountId = getColumnIndexOrThrow(statement, "priceCurrencyCode")
                val _columnIndexOfDeferDays = getColumnIndexOrThrow(statement, "deferDays")
                val _columnIndexOfDeferTime = getColumnIndexOrThrow(statement, "deferTime")
                // A single step either lands on the matching row or returns false when no row has
                // this key. The false case yields a null result rather than an empty object.
                if (statement.step()) {
                    _result = PlaySubscription().apply {
                        // The key is stored as a 64-bit integer and narrowed with toInt, which
                        // keeps only the low 32 bits of larger values.
                        primaryKey = statement.getLong(_columnIndexOfPrimaryKey).toInt()
                        // Every nullable text column follows the same pattern. isNull is tested
                        // first, so a SQL NULL becomes a Kotlin null and getText is never called
                        // on that column.
                        subscriptionStatusJson = if (statement.isNull(_columnIndexOfSubscriptionStatusJson)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfSubscriptionStatusJson)
                        }
                        // Flags are stored as integers. Any nonzero value reads as true, so 1 and
                        // 2 both give true and 0 gives false.
                        subAlreadyOwned = statement.getLong(_columnIndexOfSubAlreadyOwned).toInt() != 0
                        isLocalPurchase = statement.getLong(_columnIndexOfIsLocalPurchase).toInt() != 0
                        store = if (statement.isNull(_columnIndexOfStore)) null else statement.getText(_columnIndexOfStore)
                        sku = if (statement.isNull(_columnIndexOfSku)) null else statement.getText(_columnIndexOfSku)
                        regionId = if (statement.isNull(_columnIndexOfRegionId)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfRegionId)
                        }
                        packageName = if (statement.isNull(_columnIndexOfPackageName)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfPackageName)
                        }
                        subscriptionTitle = if (statement.isNull(_columnIndexOfSubscriptionTitle)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfSubscriptionTitle)
                        }
                        purchaseToken = if (statement.isNull(_columnIndexOfPurchaseToken)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfPurchaseToken)
                        }
                        productType = if (statement.isNull(_columnIndexOfProductType)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfProductType)
                        }
                        // Non-nullable long columns are read directly with getLong, with no isNull
                        // test in front of them.
                        timestamp = statement.getLong(_columnIndexOfTimestamp)
                        isEntitlementActive = statement.getLong(_columnIndexOfIsEntitlementActive).toInt() != 0
                        willRenew = statement.getLong(_columnIndexOfWillRenew).toInt() != 0
                        autoRenewing = statement.getLong(_columnIndexOfAutoRenewing).toInt() != 0
                        isPending = statement.getLong(_columnIndexOfIsPending).toInt() != 0
                        // This is the one nullable numeric column in the row. A NULL stays null
                        // here, so it can be told apart from a stored 0.
                        activeUntilMillisec = if (statement.isNull(_columnIndexOfActiveUntilMillisec)) {
                            null
                        } else {
                            statement.getLong(_columnIndexOfActiveUntilMillisec)
                        }
                        isFreeTrial = statement.getLong(_columnIndexOfIsFreeTrial).toInt() != 0
                        isGracePeriod = statement.getLong(_columnIndexOfIsGracePeriod).toInt() != 0
                        isAccountHold = statement.getLong(_columnIndexOfIsAccountHold).toInt() != 0
                        orderId = if (statement.isNull(_columnIndexOfOrderId)) null else statement.getText(_columnIndexOfOrderId)
                        lastSyncTime = statement.getLong(_columnIndexOfLastSyncTime)
                        accountId = if (statement.isNull(_columnIndexOfAccountId)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfAccountId)
                        }
                        // The stored 64-bit value is narrowed to Int. The neighbouring deferTime
                        // keeps the full Long.
                        deferDays = statement.getLong(_columnIndexOfDeferDays).toInt()
                        deferTime = statement.getLong(_columnIndexOfDeferTime)
                    }
                } else {
                    // With no matching row, invoke returns null for kind 1.
                    _result = null
                }
                _result
            } finally {
                // The close runs after a mapped row, after an empty result, and after any
                // exception from binding, column lookup or reading.
                statement.close()
            }
        }

        else -> {
            val connection = p0 as DbConnection
            // Only rows whose deleted column equals 0 are returned, ordered by publish_date from
            // newest to oldest. The LIMIT comes from argument: 20 gives at most 20 rows, 0 gives
            // an empty list, and under SQLite's rules a negative limit such as -1 places no cap.
            val statement = connection.prepare("select * from notifications where deleted = 0 order by publish_date desc limit ?")
            try {
                statement.bindLong(1, argument.toLong())
                val _columnIndexOfId = getColumnIndexOrThrow(statement, "id")
                val _columnIndexOfReadTimestamp = getColumnIndexOrThrow(statement, "read_timestamp")
                val _columnIndexOfLink = getColumnIndexOrThrow(statement, "link")
                val _columnIndexOfTitle = getColumnIndexOrThrow(statement, "title")
                val _columnIndexOfPublishDate = getColumnIndexOrThrow(statement, "publish_date")
                val _columnIndexOfUpdatedDate = getColumnIndexOrThrow(statement, "updated_date")
                val _columnIndexOfThumbnail = getColumnIndexOrThrow(statement, "thumbnail")
                val _columnIndexOfThumbnailSmall = getColumnIndexOrThrow(statement, "thumbnail_small")
                val _columnIndexOfFeaturedVideoUrl = getColumnIndexOrThrow(statement, "featured_video_url")
                val _columnIndexOfFeaturedAudioUrl = getColumnIndexOrThrow(statement, "featured_audio_url")
                val _columnIndexOfContent = getColumnIndexOrThrow(statement, "content")
                val _columnIndexOfPrimaryCatId = getColumnIndexOrThrow(statement, "primary_cat_id")
                val _columnIndexOfTermTopParent = getColumnIndexOrThrow(statement, "term_top_parent")
                val _columnIndexOfLiveInfoJson = getColumnIndexOrThrow(statement, "live_info_json")
                val _columnIndexOfDeleted = getColumnIndexOrThrow(statement, "deleted")
                val _columnIndexOfSeen = getColumnIndexOrThrow(statement, "seen")
                val _columnIndexOfAuthorId = getColumnIndexOrThrow(statement, "author_id")
                val _columnIndexOfAuthorName = getColumnIndexOrThrow(statement, "author_name")
                val _columnIndexOfAuthorBio = getColumnIndexOrThrow(statement, "author_bio")
                val _columnIndexOfAuthorFirstName = getColumnIndexOrThrow(statement, "author_first_name")
                val _columnIndexOfAuthorLastName = getColumnIndexOrThrow(statement, "author_last_name")
                val _columnIndexOfAuthorTitle = getColumnIndexOrThrow(statement, "author_title")
                val _columnIndexOfAuthorEmail = getColumnIndexOrThrow(statement, "author_email")
                val _columnIndexOfAuthorOrganization = getColumnIndexOrThrow(statement, "author_organization")
                val _columnIndexOfAuthorWebsite = getColumnIndexOrThrow(statement, "author_website")
                val _columnIndexOfAuthorGplus = getColumnIndexOrThrow(statement, "author_gplus")
                val _columnIndexOfAuthorTwitterId = getColumnIndexOrThrow(statement, "author_twitter_id")
                val _columnIndexOfAuthorShowTwitter = getColumnIndexOrThrow(statement, "author_show_twitter")
                val _columnIndexOfAuthorFacebook = getColumnIndexOrThrow(statement, "author_facebook")
                val _columnIndexOfAuthorAvatarUrl = getColumnIndexOrThrow(statement, "author_avatar_url")
                val _columnIndexOfAuthorPhotoUrl = getColumnIndexOrThrow(statement, "author_photo_url")
                val _columnIndexOfAuthorPageLink = getColumnIndexOrThrow(statement, "author_page_link")
                val _columnIndexOfAuthorSlug = getColumnIndexOrThrow(statement, "author_slug")
                val _columnIndexOfAuthorPostId = getColumnIndexOrThrow(statement, "author_post_id")
                // The list starts empty and is returned even when no row matches, so this branch
                // never returns null.
                val _result = ArrayList<NotificationEntity>()
                // Each step moves to the next row and builds one entity from it. The loop stops
                // when step returns false after the last row.
                while (statement.step()) {
                    // The embedded author is only present when at least one author column is set.
                    val _author: Metadata2?
                    if (statement.isNull(_columnIndexOfAuthorId) && statement.isNull(_columnIndexOfAuthorName) &&
                        statement.isNull(_columnIndexOfAuthorBio) && statement.isNull(_columnIndexOfAuthorFirstName) &&
                        statement.isNull(_columnIndexOfAuthorLastName) && statement.isNull(_columnIndexOfAuthorTitle) &&
                        statement.isNull(_columnIndexOfAuthorEmail) && statement.isNull(_columnIndexOfAuthorOrganization) &&
                        statement.isNull(_columnIndexOfAuthorWebsite) && statement.isNull(_columnIndexOfAuthorGplus) &&
                        statement.isNull(_columnIndexOfAuthorTwitterId) && statement.isNull(_columnIndexOfAuthorShowTwitter) &&
                        statement.isNull(_columnIndexOfAuthorFacebook) && statement.isNull(_columnIndexOfAuthorAvatarUrl) &&
                        statement.isNull(_columnIndexOfAuthorPhotoUrl) && statement.isNull(_columnIndexOfAuthorPageLink) &&
                        statement.isNull(_columnIndexOfAuthorSlug) && statement.isNull(_columnIndexOfAuthorPostId)
                    ) {
                        // The test above checks 18 author columns, and the author is null only
                        // when every one of them is NULL. If just author_slug is set, for example,
                        // a Metadata2 is still built, with its other text fields null.
                        _author = null
                    } else {
                        _author = Metadata2().apply {
                            // author_id, like author_post_id below, is read as a plain long
                            // without an isNull test. The author text columns, by contrast, each
                            // become null on SQL NULL.
                            version = statement.getLong(_columnIndexOfAuthorId)
                            headline = if (statement.isNull(_columnIndexOfAuthorName)) null else statement.getText(_columnIndexOfAuthorName)
                            subtitle = if (statement.isNull(_columnIndexOfAuthorBio)) null else statement.getText(_columnIndexOfAuthorBio)
                            category = if (statement.isNull(_columnIndexOfAuthorFirstName)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorFirstName)
                            }
                            language = if (statement.isNull(_columnIndexOfAuthorLastName)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorLastName)
                            }
                            region = if (statement.isNull(_columnIndexOfAuthorTitle)) null else statement.getText(_columnIndexOfAuthorTitle)
                            publisher = if (statement.isNull(_columnIndexOfAuthorEmail)) null else statement.getText(_columnIndexOfAuthorEmail)
                            edition = if (statement.isNull(_columnIndexOfAuthorOrganization)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorOrganization)
                            }
                            sectionName = if (statement.isNull(_columnIndexOfAuthorWebsite)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorWebsite)
                            }
                            slug = if (statement.isNull(_columnIndexOfAuthorGplus)) null else statement.getText(_columnIndexOfAuthorGplus)
                            canonicalUrl = if (statement.isNull(_columnIndexOfAuthorTwitterId)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorTwitterId)
                            }
                            shareUrl = if (statement.isNull(_columnIndexOfAuthorShowTwitter)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorShowTwitter)
                            }
                            keywords = if (statement.isNull(_columnIndexOfAuthorFacebook)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorFacebook)
                            }
                            tagline = if (statement.isNull(_columnIndexOfAuthorAvatarUrl)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorAvatarUrl)
                            }
                            copyright = if (statement.isNull(_columnIndexOfAuthorPhotoUrl)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorPhotoUrl)
                            }
                            contentType = if (statement.isNull(_columnIndexOfAuthorPageLink)) {
                                null
                            } else {
                                statement.getText(_columnIndexOfAuthorPageLink)
                            }
                            sourceId = if (statement.isNull(_columnIndexOfAuthorSlug)) null else statement.getText(_columnIndexOfAuthorSlug)
                            cachedAt = statement.getLong(_columnIndexOfAuthorPostId)
                        }
                    }
                    // A new entity is made for every row, so no state carries over between rows.
                    // The author object from the step above is attached at the end.
                    val _item = NotificationEntity().apply {
                        entityId = statement.getLong(_columnIndexOfId)
                        timestamp = statement.getLong(_columnIndexOfReadTimestamp)
                        url = if (statement.isNull(_columnIndexOfLink)) null else statement.getText(_columnIndexOfLink)
                        title = if (statement.isNull(_columnIndexOfTitle)) null else statement.getText(_columnIndexOfTitle)
                        publishDate = statement.getLong(_columnIndexOfPublishDate)
                        updateDate = statement.getLong(_columnIndexOfUpdatedDate)
                        thumbnailImage = if (statement.isNull(_columnIndexOfThumbnail)) null else statement.getText(_columnIndexOfThumbnail)
                        summary = if (statement.isNull(_columnIndexOfThumbnailSmall)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfThumbnailSmall)
                        }
                        subtitle = if (statement.isNull(_columnIndexOfFeaturedVideoUrl)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfFeaturedVideoUrl)
                        }
                        mediaUrl = if (statement.isNull(_columnIndexOfFeaturedAudioUrl)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfFeaturedAudioUrl)
                        }
                        categoryName = if (statement.isNull(_columnIndexOfContent)) null else statement.getText(_columnIndexOfContent)
                        catId = if (statement.isNull(_columnIndexOfPrimaryCatId)) {
                            null
                        } else {
                            // primary_cat_id and term_top_parent become nullable Ints. A NULL
                            // stays null instead of turning into 0, while stored values are
                            // narrowed with toInt.
                            statement.getLong(_columnIndexOfPrimaryCatId).toInt()
                        }
                        viewType = if (statement.isNull(_columnIndexOfTermTopParent)) {
                            null
                        } else {
                            statement.getLong(_columnIndexOfTermTopParent).toInt()
                        }
                        catIconUrl = if (statement.isNull(_columnIndexOfLiveInfoJson)) {
                            null
                        } else {
                            statement.getText(_columnIndexOfLiveInfoJson)
                        }
                        // The WHERE clause only admits rows whose deleted equals 0, so this flag
                        // comes out false for each entity returned here.
                        isDeleted = statement.getLong(_columnIndexOfDeleted).toInt() != 0
                        isPinned = statement.getLong(_columnIndexOfSeen).toInt() != 0
                        authorInfo = _author
                    }
                    // Items are appended in step order, so the list keeps the query's newest-first
                    // ordering.
                    _result.add(_item)
                }
                _result
            } finally {
                // As in the subscription branch, the statement is closed whether the loop finishes
                // or any read throws part way through.
                statement.close()
            }
        }
    }
}
