/*
 * Runs one of twenty actions picked by kind (0 to 18, plus a fallback for any other value), each
 * using the single Long key. Most take a SQLite connection and run one delete, update or select
 * against it. One draws a dashed horizontal line in a Compose DrawScope, one resumes a coroutine
 * continuation, and two pass key on to b_2 and g_2. Every database branch prepares its statement,
 * binds key to the first placeholder, steps, and closes the statement in a finally block, so the
 * statement is released even when binding, stepping or reading throws. Each branch casts p1
 * unchecked, so a caller passing the wrong argument type for its kind gets a ClassCastException.
 */
package app.db.queries2

import app.model.Metadata2
import app.model.NotificationTermEntity
import app.model.Post2
import app.model.PostCount
import android.graphics.DashPathEffect
import com.braze.requests.framework.b_2
import com.braze.requests.framework.g_2
import com.braze.requests.framework.h_2
import com.lorlevex.news.db.entities.NotificationEntity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.room.util.getColumnIndex
import androidx.sqlite.SQLiteConnection as DbConnection
import androidx.sqlite.SQLiteStatement as DbStatement
import t0.ContinuationHolder

// One function object for several fixed actions; [kind] picks the action and [key] is its single argument
class DatabaseQuery (@JvmField val key: Long, @JvmField val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch of the when returns on its own, so nothing runs after it. The return type is
     * Any? because results range from Unit to lists, entities, Int and null, and callers must cast
     * the result to what their kind produces.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 only forward key and the cast argument to b_2.b and g_2.b and return
            // their result unchanged. p1 must be an h_2 for kind 0 and a b_2 for kind 1.
            0 -> return b_2.b(key, p1 as h_2)
            1 -> return g_2.b(key, p1 as b_2)
            2 -> {
                // Kind 2 draws on the DrawScope passed as p1 and returns Unit. Nothing is cached
                // between calls, so the pixel sizes below are recomputed from the scope's density
                // on every draw.
                val d = p1 as DrawScope

                // The dash pattern is 3 on and 6 off in dp, converted to pixels so it follows d's
                // units. Stroke width 1 is converted the same way, so the pattern keeps its
                // proportions.
                val dashOn = with(d) { 3.dp.toPx() }
                // Worked example at density 2: the dash becomes 6 px on and 12 px off, which
                // repeats every 18 px. The stroke computed below becomes 2 px.
                val dashOff = with(d) { 6.dp.toPx() }
                // Offsets are packed as (x bits << 32) | y bits: the line runs from (0, 0) to (width, 0)
                val start = (0f.toRawBits().toLong() shl 32) or (0f.toRawBits().toLong() and 0xffffffffL)
                // d.size packs the size the same way as the offsets, with width in the upper 32
                // bits. Shifting right by 32 and taking the raw bits back gives the width as a
                // Float.
                val width = Float.fromBits((d.size.packedValue shr 32).toInt())
                // The mask keeps the y bits in the lower half only. Without it, a negative float's
                // raw Int bits would sign-extend and overwrite x. Example: width 100f has raw bits
                // 0x42C80000, so the end packs to 0x42C8000000000000, which is Offset(100, 0). The
                // start packs to 0 because 0f's raw bits are all zero.
                val endOffset = (width.toRawBits().toLong() shl 32) or (0xffffffffL and 0f.toRawBits().toLong())
                val strokeWidth = with(d) { 1.dp.toPx() }
                // The platform dash effect is converted for Compose. Its phase of 0 makes the
                // pattern begin with a drawn dash at x = 0, not with a gap.
                val pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f).toComposePathEffect()

                // key is read as Compose's packed color value, not as an ARGB Int. A caller
                // passing a color must therefore send its packed form, for example
                // Color.Red.value.toLong().
                d.drawLine(Color(key.toULong()), Offset(start), Offset(endOffset), strokeWidth, pathEffect = pathEffect)
                return Unit
            }
            3 -> {
                val _connection = p1 as DbConnection
                // Kind 3 deletes cache rows strictly older than key and returns Unit. With key =
                // 1000, a row at updatedTime 999 is removed and a row at 1000 stays.
                val _sql = "DELETE FROM json_cache WHERE updatedTime < ?"
                val _stmt = _connection.prepare(_sql)
                try {
                    _stmt.bindLong(1, key)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit

            }
            4 -> {
                // Kind 4 takes a ContinuationHolder and runs its block with key only when both
                // block and continuation are set. If either is null the call does nothing and
                // still returns Unit.
                val cause: ContinuationHolder = p1 as ContinuationHolder
                val block = cause.block
                if (block != null) {
                    val continuation = cause.continuation
                    if (continuation != null) {
                        // runCatching turns an exception from block into a failed Result. The
                        // continuation then resumes with that failure, and the exception does not
                        // escape from invoke.
                        continuation.resumeWith(runCatching { block(key) })
                    }
                }
                return Unit
            }
            5 -> {
                val connection = p1 as DbConnection
                // Kind 5 removes every display_configs row whose account_id equals key. An account
                // with no rows is a silent no-op.
                val sql = "delete from display_configs where account_id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    statement.step()
                }
                finally {
                    statement.close()
                }
                return Unit


            }
            6 -> {
                val connection = p1 as DbConnection
                // Kind 6 clears all read_histories rows for the account in key and returns Unit.
                // Zero matching rows is not an error.
                val sql = "DELETE from read_histories WHERE accountId = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    statement.step()
                } finally {
                    statement.close()
                }
                return Unit


            }
            7 -> {
                val connection = p1 as DbConnection
                // Kind 7 lists the post ids bookmarked by account key, counting only rows whose
                // isBookmarked is exactly 1. The query has no ORDER BY, so it fixes no order for
                // the list.
                val sql = "SELECT postId FROM bookmarks WHERE accountId = ? AND bookmarks.isBookmarked = 1"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    val results = ArrayList<Long?>()
                    while (statement.step()) {
                        // A NULL postId is kept as a null entry, not skipped, so the list size
                        // equals the number of matching rows.
                        results.add( if (statement.isNull(0)) null else statement.getLong(0) )
                    }
                    // An account with no bookmarks yields an empty list, never null. The finally
                    // block still closes the statement after this return.
                    return results
                } finally {
                    statement.close()
                }
            }
            8 -> {
                val connection = p1 as DbConnection
                // Kind 8 loads one notification by id into a NotificationEntity, or returns null
                // when no row has that id. LIMIT 1 means at most one row is read.
                val sql = "select * from notifications where id = ? limit 1"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    // Indexes are looked up by column name before stepping, so the column order
                    // produced by select * does not matter to the reads below.
                    val cursorProjection = getColumnIndex(statement, "id")
                    val _cursorIndexOfReadTimestamp: Int = getColumnIndex(statement, "read_timestamp")
                    val _cursorIndexOfLink: Int = getColumnIndex(statement, "link")
                    val _cursorIndexOfTitle: Int = getColumnIndex(statement, "title")
                    val _cursorIndexOfPublishDate: Int = getColumnIndex(statement, "publish_date")
                    val _cursorIndexOfUpdatedDate: Int = getColumnIndex(statement, "updated_date")
                    val _cursorIndexOfThumbnail: Int = getColumnIndex(statement, "thumbnail")
                    val _cursorIndexOfThumbnailSmall: Int =
                        getColumnIndex(statement, "thumbnail_small")
                    val _cursorIndexOfFeaturedVideoUrl: Int =
                        getColumnIndex(statement, "featured_video_url")
                    val _cursorIndexOfFeaturedAudioUrl: Int =
                        getColumnIndex(statement, "featured_audio_url")
                    val _cursorIndexOfContent: Int = getColumnIndex(statement, "content")
                    val _cursorIndexOfPrimaryCatId: Int =
                        getColumnIndex(statement, "primary_cat_id")
                    val _cursorIndexOfTermTopParent: Int =
                        getColumnIndex(statement, "term_top_parent")
                    val _cursorIndexOfLiveInfoJson: Int =
                        getColumnIndex(statement, "live_info_json")
                    val _cursorIndexOfDeleted: Int = getColumnIndex(statement, "deleted")
                    val _cursorIndexOfSeen: Int = getColumnIndex(statement, "seen")
                    // From here on the variable names follow the author fields, not the
                    // notification. This index points at author_id, while the notification's own
                    // id is read through cursorProjection.
                    val _cursorIndexOfId: Int = getColumnIndex(statement, "author_id")
                    val _cursorIndexOfUserLogin: Int = getColumnIndex(statement, "author_name")
                    val _cursorIndexOfBio: Int = getColumnIndex(statement, "author_bio")
                    val _cursorIndexOfFirstName: Int =
                        getColumnIndex(statement, "author_first_name")
                    val _cursorIndexOfLastName: Int =
                        getColumnIndex(statement, "author_last_name")
                    val _cursorIndexOfTitle_1: Int = getColumnIndex(statement, "author_title")
                    val _cursorIndexOfEmail: Int = getColumnIndex(statement, "author_email")
                    val _cursorIndexOfOrg: Int = getColumnIndex(statement, "author_organization")
                    val _cursorIndexOfWebsite: Int = getColumnIndex(statement, "author_website")
                    val _cursorIndexOfGplus: Int = getColumnIndex(statement, "author_gplus")
                    val _cursorIndexOfTwitterId: Int =
                        getColumnIndex(statement, "author_twitter_id")
                    val _cursorIndexOfShowTwitter: Int =
                        getColumnIndex(statement, "author_show_twitter")
                    val _cursorIndexOfFacebook: Int = getColumnIndex(statement, "author_facebook")
                    val _cursorIndexOfAvatarUrl: Int =
                        getColumnIndex(statement, "author_avatar_url")
                    val _cursorIndexOfPhotoUrl: Int = getColumnIndex(statement, "author_photo_url")
                    val _cursorIndexOfPageLink: Int = getColumnIndex(statement, "author_page_link")
                    val _cursorIndexOfSlug: Int = getColumnIndex(statement, "author_slug")
                    val _cursorIndexOfPostId: Int = getColumnIndex(statement, "author_post_id")
                    val _result: NotificationEntity?
                    if (statement.step()) {
                        val _tmpMetadata: Metadata2?
                        if (statement.isNull(_cursorIndexOfId) && statement.isNull(
                                _cursorIndexOfUserLogin
                            ) && statement.isNull(_cursorIndexOfBio) && statement.isNull(
                                _cursorIndexOfFirstName
                            ) && statement.isNull(_cursorIndexOfLastName) && statement.isNull(
                                _cursorIndexOfTitle_1
                            ) && statement.isNull(_cursorIndexOfEmail) && statement.isNull(
                                _cursorIndexOfOrg
                            ) && statement.isNull(_cursorIndexOfWebsite) && statement.isNull(
                                _cursorIndexOfGplus
                            ) && statement.isNull(_cursorIndexOfTwitterId) && statement.isNull(
                                _cursorIndexOfShowTwitter
                            ) && statement.isNull(_cursorIndexOfFacebook) && statement.isNull(
                                _cursorIndexOfAvatarUrl
                            ) && statement.isNull(_cursorIndexOfPhotoUrl) && statement.isNull(
                                _cursorIndexOfPageLink
                            ) && statement.isNull(_cursorIndexOfSlug) && statement.isNull(
                                _cursorIndexOfPostId
                            )
                        ) {
                            // The author object is omitted only when all nineteen author columns
                            // are NULL. A single non-NULL author column is enough to build it.
                            _tmpMetadata = null
                        } else {
                            val _tmpAuthor: Metadata2
                            _tmpAuthor = Metadata2()
                            // author_id is read with getLong without an isNull check, unlike the
                            // text fields below. Each text field keeps NULL as null.
                            _tmpAuthor.version = statement.getLong(_cursorIndexOfId)
                            if (statement.isNull(_cursorIndexOfUserLogin)) {
                                _tmpAuthor.headline = null
                            } else {
                                _tmpAuthor.headline = statement.getText(_cursorIndexOfUserLogin)
                            }
                            if (statement.isNull(_cursorIndexOfBio)) {
                                _tmpAuthor.subtitle = null
                            } else {
                                _tmpAuthor.subtitle = statement.getText(_cursorIndexOfBio)
                            }
                            if (statement.isNull(_cursorIndexOfFirstName)) {
                                _tmpAuthor.category = null
                            } else {
                                _tmpAuthor.category = statement.getText(_cursorIndexOfFirstName)
                            }
                            if (statement.isNull(_cursorIndexOfLastName)) {
                                _tmpAuthor.language = null
                            } else {
                                _tmpAuthor.language = statement.getText(_cursorIndexOfLastName)
                            }
                            if (statement.isNull(_cursorIndexOfTitle_1)) {
                                _tmpAuthor.region = null
                            } else {
                                _tmpAuthor.region = statement.getText(_cursorIndexOfTitle_1)
                            }
                            if (statement.isNull(_cursorIndexOfEmail)) {
                                _tmpAuthor.publisher = null
                            } else {
                                _tmpAuthor.publisher = statement.getText(_cursorIndexOfEmail)
                            }
                            if (statement.isNull(_cursorIndexOfOrg)) {
                                _tmpAuthor.edition = null
                            } else {
                                _tmpAuthor.edition = statement.getText(_cursorIndexOfOrg)
                            }
                            if (statement.isNull(_cursorIndexOfWebsite)) {
                                _tmpAuthor.sectionName = null
                            } else {
                                _tmpAuthor.sectionName = statement.getText(_cursorIndexOfWebsite)
                            }
                            if (statement.isNull(_cursorIndexOfGplus)) {
                                _tmpAuthor.slug = null
                            } else {
                                _tmpAuthor.slug = statement.getText(_cursorIndexOfGplus)
                            }
                            if (statement.isNull(_cursorIndexOfTwitterId)) {
                                _tmpAuthor.canonicalUrl = null
                            } else {
                                _tmpAuthor.canonicalUrl = statement.getText(_cursorIndexOfTwitterId)
                            }
                            if (statement.isNull(_cursorIndexOfShowTwitter)) {
                                _tmpAuthor.shareUrl = null
                            } else {
                                _tmpAuthor.shareUrl = statement.getText(_cursorIndexOfShowTwitter)
                            }
                            if (statement.isNull(_cursorIndexOfFacebook)) {
                                _tmpAuthor.keywords = null
                            } else {
                                _tmpAuthor.keywords = statement.getText(_cursorIndexOfFacebook)
                            }
                            if (statement.isNull(_cursorIndexOfAvatarUrl)) {
                                _tmpAuthor.tagline = null
                            } else {
                                _tmpAuthor.tagline = statement.getText(_cursorIndexOfAvatarUrl)
                            }
                            if (statement.isNull(_cursorIndexOfPhotoUrl)) {
                                _tmpAuthor.copyright = null
                            } else {
                                _tmpAuthor.copyright = statement.getText(_cursorIndexOfPhotoUrl)
                            }
                            if (statement.isNull(_cursorIndexOfPageLink)) {
                                _tmpAuthor.contentType = null
                            } else {
                                _tmpAuthor.contentType = statement.getText(_cursorIndexOfPageLink)
                            }
                            if (statement.isNull(_cursorIndexOfSlug)) {
                                _tmpAuthor.sourceId = null
                            } else {
                                _tmpAuthor.sourceId = statement.getText(_cursorIndexOfSlug)
                            }
                            // author_post_id goes into cachedAt, also through getLong without a
                            // null check.
                            _tmpAuthor.cachedAt = statement.getLong(_cursorIndexOfPostId)
                            _tmpMetadata = _tmpAuthor
                        }
                        // The notification columns are mapped as follows: id to entityId,
                        // read_timestamp to timestamp, link to url, thumbnail to thumbnailImage,
                        // thumbnail_small to summary, featured_video_url to subtitle,
                        // featured_audio_url to mediaUrl, content to categoryName and
                        // live_info_json to catIconUrl.
                        val _tmpEntity = NotificationEntity()
                        _tmpEntity.entityId = statement.getLong(cursorProjection)
                        _tmpEntity.timestamp = statement.getLong(_cursorIndexOfReadTimestamp)
                        if (statement.isNull(_cursorIndexOfLink)) {
                            _tmpEntity.url = null
                        } else {
                            _tmpEntity.url = statement.getText(_cursorIndexOfLink)
                        }
                        if (statement.isNull(_cursorIndexOfTitle)) {
                            _tmpEntity.title = null
                        } else {
                            _tmpEntity.title = statement.getText(_cursorIndexOfTitle)
                        }
                        _tmpEntity.publishDate = statement.getLong(_cursorIndexOfPublishDate)
                        _tmpEntity.updateDate = statement.getLong(_cursorIndexOfUpdatedDate)
                        if (statement.isNull(_cursorIndexOfThumbnail)) {
                            _tmpEntity.thumbnailImage = null
                        } else {
                            _tmpEntity.thumbnailImage = statement.getText(_cursorIndexOfThumbnail)
                        }
                        if (statement.isNull(_cursorIndexOfThumbnailSmall)) {
                            _tmpEntity.summary = null
                        } else {
                            _tmpEntity.summary = statement.getText(_cursorIndexOfThumbnailSmall)
                        }
                        if (statement.isNull(_cursorIndexOfFeaturedVideoUrl)) {
                            _tmpEntity.subtitle = null
                        } else {
                            _tmpEntity.subtitle = statement.getText(_cursorIndexOfFeaturedVideoUrl)
                        }
                        if (statement.isNull(_cursorIndexOfFeaturedAudioUrl)) {
                            _tmpEntity.mediaUrl = null
                        } else {
                            _tmpEntity.mediaUrl = statement.getText(_cursorIndexOfFeaturedAudioUrl)
                        }
                        if (statement.isNull(_cursorIndexOfContent)) {
                            _tmpEntity.categoryName = null
                        } else {
                            _tmpEntity.categoryName = statement.getText(_cursorIndexOfContent)
                        }
                        if (statement.isNull(_cursorIndexOfPrimaryCatId)) {
                            _tmpEntity.catId = null
                        } else {
                            // The Long is narrowed with toInt, which keeps only the low 32 bits.
                            // For example, 4294967297 becomes 1.
                            _tmpEntity.catId = statement.getLong(_cursorIndexOfPrimaryCatId).toInt()
                        }
                        if (statement.isNull(_cursorIndexOfTermTopParent)) {
                            _tmpEntity.viewType = null
                        } else {
                            _tmpEntity.viewType =
                                statement.getLong(_cursorIndexOfTermTopParent).toInt()
                        }
                        if (statement.isNull(_cursorIndexOfLiveInfoJson)) {
                            _tmpEntity.catIconUrl = null
                        } else {
                            _tmpEntity.catIconUrl = statement.getText(_cursorIndexOfLiveInfoJson)
                        }
                        // Flags are stored as integers, and any non-zero value counts as true: 1
                        // and 2 both give true. The seen column fills isPinned.
                        _tmpEntity.isDeleted = statement.getLong(_cursorIndexOfDeleted).toInt() != 0
                        _tmpEntity.isPinned = statement.getLong(_cursorIndexOfSeen).toInt() != 0
                        _tmpEntity.authorInfo = _tmpMetadata
                        _result = _tmpEntity
                    } else {
                        // When no row matches, null is returned and none of the column reads above
                        // are attempted.
                        _result = null
                    }
                    return _result
                } finally {
                    statement.close()
                }
            }
            9-> {
                val connection = p1 as DbConnection
                // Kind 9 builds a NotificationTermEntity for id key, or returns null when no row
                // matches. The query has no LIMIT, but step runs once, so only the first row is
                // used.
                val sql = "select * from notification_terms where id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    val cursorProjection = getColumnIndex(statement, "id")
                    val nameProjection = getColumnIndex(statement, "name")
                    val descriptionProjection = getColumnIndex(statement, "description")
                    val avatarProjection = getColumnIndex(statement, "avatar")
                    val muteProjection = getColumnIndex(statement, "is_unmute")
                    val orderProjection = getColumnIndex(statement, "display_order")

                     // Constructor arguments are passed in this order: id, name, description,
                     // avatar, then is_unmute as a Boolean (non-zero means true), then
                     // display_order narrowed to Int.
                     return if (statement.step()) NotificationTermEntity(
                        statement.getLong(cursorProjection),
                        statement.getText(nameProjection),
                        statement.getText(descriptionProjection),
                        statement.getText(avatarProjection),
                        statement.getLong(muteProjection).toInt() != 0,
                        statement.getLong(orderProjection).toInt()
                    ) else null
                }
                finally {
                    statement.close()
                }

            }
            10 -> {
                val connection = p1 as DbConnection
                // Kind 10 returns my_like for post key as an Int. A missing post gives 0, not
                // null, and the value is read without an isNull check.
                val sql = "SELECT my_like FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    // The result is boxed as Any?, so callers of kind 10 receive an Int, while
                    // callers of kind 17 may receive null for the same column.
                    return if (statement.step()) {
                        statement.getLong(0).toInt()
                    } else 0
                }
                finally {
                    statement.close()
                }

            }
            11 -> {
                val connection = p1 as DbConnection
                // Kind 11 marks post key as read. The my_read = 0 condition means a post already
                // marked is not touched, so repeated calls leave the value at 1.
                val sql = "UPDATE posts SET my_read = 1 where id = ? and my_read = 0"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    statement.step()
                }
                finally {
                    statement.close()
                }
                return Unit


            }
            12 -> {
                val connection = p1 as DbConnection
                // Kind 12 adds 1 to read_count on every call, with no guard. Two calls for the
                // same post add 2, and a missing id changes nothing.
                val sql = "UPDATE posts SET read_count = read_count + 1 where id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    statement.step()
                }
                finally {
                    statement.close()
                }

                return Unit
            }
            // Kind 13 loads the full post row for key through loadPost.
            13 -> return loadPost(p1)
            14 -> {
                val connection = p1 as DbConnection
                // Kinds 14 to 18 each read one integer column of post key. They return null when
                // the post does not exist or the column is NULL, and otherwise return the value
                // narrowed to Int.
                val sql = "SELECT like_count FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    // The && short-circuits, so isNull is only checked after step has confirmed
                    // that a row exists.
                    return if (statement.step() && !statement.isNull(0)) {
                        statement.getLong(0).toInt()
                    } else null
                }
                finally {
                    statement.close()
                }

            }
            15-> {
                val connection = p1 as DbConnection
                // Kind 15 reads comment_count under the same null rules as kind 14.
                val sql = "SELECT comment_count FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                   return if (statement.step() && !statement.isNull(0)) {
                        statement.getLong(0).toInt()
                    } else null
                }
                finally {
                    statement.close()
                }


            }
            16-> {
                val connection = p1 as DbConnection
                // Kind 16 reads the user's own my_share value for post key. It returns null for a
                // missing row or a NULL column.
                val sql = "SELECT my_share FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    return if (statement.step() && !statement.isNull(0)) {
                        statement.getLong(0).toInt()
                    } else null
                }
                finally {
                    statement.close()
                }

            }
            17-> {
                val connection = p1 as DbConnection
                // Kind 17 runs the same query as kind 10, but returns null where kind 10 would
                // return 0 for a missing row.
                val sql = "SELECT my_like FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    return if (statement.step() && !statement.isNull(0)) {
                        statement.getLong(0).toInt()

                    } else null
                }
                finally {
                    statement.close()
                }

            }
            18-> {
                val connection = p1 as DbConnection
                // Kind 18 reads share_count, following the same null rules as kinds 14 to 17.
                val sql = "SELECT share_count FROM posts WHERE id = ?"
                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, key)
                    return if (statement.step() && !statement.isNull(0)) {
                        statement.getLong(0).toInt()
                    } else null
                }
                finally {
                    statement.close()
                }

            }
            else ->{
                // Every kind outside 0 to 18, including negative values, lands here. It adds 1 to
                // my_share for post key and returns Unit, so an unexpected kind performs this
                // update instead of failing.
                val connection: DbConnection = p1 as DbConnection;
                val sql: String = "UPDATE posts SET my_share = (my_share + 1) WHERE id = ?";
                val statement: DbStatement = connection.prepare(sql);
                try {
                    statement.bindLong(1, key);
                    statement.step();
                } finally {
                    statement.close();
                }
                return Unit;
            }


        }
    }

    /**
     * loadPost reads one posts row by id into a Post2 with an optional PostCount attached, or
     * returns null when the id is absent. It uses key as the id, so it shares the instance state
     * that invoke's other branches use.
     */
    private fun loadPost(p1: Any?) : Post2? {
        val connection = p1 as DbConnection
        val _sql = "SELECT * FROM posts WHERE id = ?"
        val _stmt = connection.prepare(_sql)
        val _result: Post2?
        try {
            _stmt.bindLong(1, key)
            // As in kind 8, every column index is resolved by name before step, so all the reads
            // below use these cached positions.
            val _cursorIndexOfId = getColumnIndex(_stmt, "id")
            val _cursorIndexOfLink = getColumnIndex(_stmt, "link")
            val _cursorIndexOfTitle = getColumnIndex(_stmt, "title")
            val _cursorIndexOfPublishDate = getColumnIndex(_stmt, "publish_date")
            val _cursorIndexOfUpdatedDate = getColumnIndex(_stmt, "updated_date")
            val _cursorIndexOfThumbnail = getColumnIndex(_stmt, "thumbnail")
            val _cursorIndexOfThumbnailSmall =
                getColumnIndex(_stmt, "thumbnail_small")
            val _cursorIndexOfFeaturedVideoUrl =
                getColumnIndex(_stmt, "featured_video_url")
            val _cursorIndexOfFeaturedAudioUrl =
                getColumnIndex(_stmt, "featured_audio_url")
            val _cursorIndexOfFeaturedVideoDuration =
                getColumnIndex(_stmt, "featured_video_duration")
            val _cursorIndexOfFeaturedImageCaption =
                getColumnIndex(_stmt, "featured_image_caption")
            val _cursorIndexOfTeaserVideoUrl =
                getColumnIndex(_stmt, "teaser_video_url")
            val _cursorIndexOfShareImage = getColumnIndex(_stmt, "share_image")
            val _cursorIndexOfContent = getColumnIndex(_stmt, "content")
            val _cursorIndexOfContentJson = getColumnIndex(_stmt, "content_json")
            val _cursorIndexOfTagsJson = getColumnIndex(_stmt, "tags_json")
            val _cursorIndexOfDesc = getColumnIndex(_stmt, "desc")
            val _cursorIndexOfPrimaryCategoryId =
                getColumnIndex(_stmt, "primary_category_id")
            val _cursorIndexOfAppTopId = getColumnIndex(_stmt, "app_top_id")
            val _cursorIndexOfRecommend = getColumnIndex(_stmt, "recommend")
            val _cursorIndexOfPublisher = getColumnIndex(_stmt, "publisher")
            val _cursorIndexOfPublisherIconUrl =
                getColumnIndex(_stmt, "publisher_icon_url")
            val _cursorIndexOfEnableComment =
                getColumnIndex(_stmt, "enable_comment")
            val _cursorIndexOfPremium = getColumnIndex(_stmt, "premium")
            val _cursorIndexOfArticleType = getColumnIndex(_stmt, "article_type")
            val _cursorIndexOfLiveChatUrl = getColumnIndex(_stmt, "live_chat_url")
            val _cursorIndexOfLiveInfoJson = getColumnIndex(_stmt, "live_info_json")
            val _cursorIndexOfCountryJson = getColumnIndex(_stmt, "country_json")
            val _cursorIndexOfNoAds = getColumnIndex(_stmt, "no_ads")
            val _cursorIndexOfNoRecommendation =
                getColumnIndex(_stmt, "no_recommendation")
            val _cursorIndexOfTemplate = getColumnIndex(_stmt, "template")
            val _cursorIndexOfWebviewUrl = getColumnIndex(_stmt, "webview_url")
            val _cursorIndexOfSquareImage = getColumnIndex(_stmt, "square_image")
            val _cursorIndexOfNoUpdateDate = getColumnIndex(_stmt, "no_update_date")
            val _cursorIndexOfMetasJson = getColumnIndex(_stmt, "metas_json")
            val _cursorIndexOfTerms = getColumnIndex(_stmt, "terms")
            val _cursorIndexOfPrimaryCategoryName =
                getColumnIndex(_stmt, "primary_category_name")
            val _cursorIndexOfSite = getColumnIndex(_stmt, "site")
            val _cursorIndexOfLikeCount = getColumnIndex(_stmt, "like_count")
            val _cursorIndexOfShareCount = getColumnIndex(_stmt, "share_count")
            val _cursorIndexOfReadCount = getColumnIndex(_stmt, "read_count")
            val _cursorIndexOfMyLike = getColumnIndex(_stmt, "my_like")
            val _cursorIndexOfMyShare = getColumnIndex(_stmt, "my_share")
            val _cursorIndexOfMyRead = getColumnIndex(_stmt, "my_read")
            val _cursorIndexOfCommentCount =
                getColumnIndex(_stmt, "comment_count")
            // Only the first matching row is read. A false result from step skips straight to the
            // null result.
            if (_stmt.step()) {
                val _tmpCount: PostCount?
                if (_stmt.isNull(_cursorIndexOfSite) && _stmt.isNull(
                        _cursorIndexOfLikeCount
                    ) && _stmt.isNull(_cursorIndexOfShareCount) && _stmt.isNull(
                        _cursorIndexOfReadCount
                    ) && _stmt.isNull(_cursorIndexOfMyLike) && _stmt.isNull(
                        _cursorIndexOfMyShare
                    ) && _stmt.isNull(_cursorIndexOfMyRead) && _stmt.isNull(
                        _cursorIndexOfCommentCount
                    )
                ) {
                    // PostCount is left null only when all eight count columns, site included, are
                    // NULL. If any one of them has a value, the object is built.
                    _tmpCount = null
                } else {
                    val _tmpCount_1: PostCount
                    _tmpCount_1 = PostCount()
                    if (_stmt.isNull(_cursorIndexOfSite)) {
                        _tmpCount_1.site = null
                    } else {
                        _tmpCount_1.site = _stmt.getText(_cursorIndexOfSite)
                    }
                    // The seven numeric counts are read with getLong and no per-column null check,
                    // then narrowed to Int. Only site keeps NULL as null.
                    _tmpCount_1.likeCount = _stmt.getLong(_cursorIndexOfLikeCount).toInt()
                    _tmpCount_1.shareCount = _stmt.getLong(_cursorIndexOfShareCount).toInt()
                    _tmpCount_1.readCount = _stmt.getLong(_cursorIndexOfReadCount).toInt()
                    _tmpCount_1.myLike = _stmt.getLong(_cursorIndexOfMyLike).toInt()
                    _tmpCount_1.myShare = _stmt.getLong(_cursorIndexOfMyShare).toInt()
                    _tmpCount_1.myRead = _stmt.getLong(_cursorIndexOfMyRead).toInt()
                    _tmpCount_1.commentCount = _stmt.getLong(_cursorIndexOfCommentCount).toInt()
                    _tmpCount = _tmpCount_1
                }
                val _tmpId: Long
                _tmpId = _stmt.getLong(_cursorIndexOfId)
                val _tmpLink: String?
                if (_stmt.isNull(_cursorIndexOfLink)) {
                    _tmpLink = null
                } else {
                    _tmpLink = _stmt.getText(_cursorIndexOfLink)
                }
                val _tmpTitle: String?
                if (_stmt.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null
                } else {
                    _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
                }
                val _tmpPublishDate: Long
                _tmpPublishDate = _stmt.getLong(_cursorIndexOfPublishDate)
                val _tmpUpdatedDate: Long
                _tmpUpdatedDate = _stmt.getLong(_cursorIndexOfUpdatedDate)
                val _tmpThumbnail: String?
                if (_stmt.isNull(_cursorIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _stmt.getText(_cursorIndexOfThumbnail)
                }
                val _tmpThumbnailSmall: String?
                if (_stmt.isNull(_cursorIndexOfThumbnailSmall)) {
                    _tmpThumbnailSmall = null
                } else {
                    _tmpThumbnailSmall = _stmt.getText(_cursorIndexOfThumbnailSmall)
                }
                val _tmpFeaturedVideoUrl: String?
                if (_stmt.isNull(_cursorIndexOfFeaturedVideoUrl)) {
                    _tmpFeaturedVideoUrl = null
                } else {
                    _tmpFeaturedVideoUrl = _stmt.getText(_cursorIndexOfFeaturedVideoUrl)
                }
                val _tmpFeaturedAudioUrl: String?
                if (_stmt.isNull(_cursorIndexOfFeaturedAudioUrl)) {
                    _tmpFeaturedAudioUrl = null
                } else {
                    _tmpFeaturedAudioUrl = _stmt.getText(_cursorIndexOfFeaturedAudioUrl)
                }
                val _tmpFeaturedVideoDuration: String?
                if (_stmt.isNull(_cursorIndexOfFeaturedVideoDuration)) {
                    _tmpFeaturedVideoDuration = null
                } else {
                    _tmpFeaturedVideoDuration = _stmt.getText(_cursorIndexOfFeaturedVideoDuration)
                }
                val _tmpFeaturedImageCaption: String?
                if (_stmt.isNull(_cursorIndexOfFeaturedImageCaption)) {
                    _tmpFeaturedImageCaption = null
                } else {
                    _tmpFeaturedImageCaption = _stmt.getText(_cursorIndexOfFeaturedImageCaption)
                }
                val _tmpTeaserVideoUrl: String?
                if (_stmt.isNull(_cursorIndexOfTeaserVideoUrl)) {
                    _tmpTeaserVideoUrl = null
                } else {
                    _tmpTeaserVideoUrl = _stmt.getText(_cursorIndexOfTeaserVideoUrl)
                }
                val _tmpShareImage: String?
                if (_stmt.isNull(_cursorIndexOfShareImage)) {
                    _tmpShareImage = null
                } else {
                    _tmpShareImage = _stmt.getText(_cursorIndexOfShareImage)
                }
                val _tmpContent: String?
                if (_stmt.isNull(_cursorIndexOfContent)) {
                    _tmpContent = null
                } else {
                    _tmpContent = _stmt.getText(_cursorIndexOfContent)
                }
                val _tmpContentJson: String?
                if (_stmt.isNull(_cursorIndexOfContentJson)) {
                    _tmpContentJson = null
                } else {
                    _tmpContentJson = _stmt.getText(_cursorIndexOfContentJson)
                }
                val _tmpTagsJson: String?
                if (_stmt.isNull(_cursorIndexOfTagsJson)) {
                    _tmpTagsJson = null
                } else {
                    _tmpTagsJson = _stmt.getText(_cursorIndexOfTagsJson)
                }
                val _tmpDesc: String?
                if (_stmt.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = null
                } else {
                    _tmpDesc = _stmt.getText(_cursorIndexOfDesc)
                }
                val _tmpPrimaryCategoryId: String?
                if (_stmt.isNull(_cursorIndexOfPrimaryCategoryId)) {
                    _tmpPrimaryCategoryId = null
                } else {
                    _tmpPrimaryCategoryId = _stmt.getText(_cursorIndexOfPrimaryCategoryId)
                }
                val _tmpAppTopId: Int
                // app_top_id and enable_comment stay as Ints. recommend, premium, no_ads,
                // no_recommendation and no_update_date become Booleans, where any non-zero value
                // means true.
                _tmpAppTopId = _stmt.getLong(_cursorIndexOfAppTopId).toInt()
                val _tmpRecommend: Boolean
                val _tmp: Int
                _tmp = _stmt.getLong(_cursorIndexOfRecommend).toInt()
                _tmpRecommend = _tmp != 0
                val _tmpPublisher: String?
                if (_stmt.isNull(_cursorIndexOfPublisher)) {
                    _tmpPublisher = null
                } else {
                    _tmpPublisher = _stmt.getText(_cursorIndexOfPublisher)
                }
                val _tmpPublisherIconUrl: String?
                if (_stmt.isNull(_cursorIndexOfPublisherIconUrl)) {
                    _tmpPublisherIconUrl = null
                } else {
                    _tmpPublisherIconUrl = _stmt.getText(_cursorIndexOfPublisherIconUrl)
                }
                val _tmpEnableComment: Int
                _tmpEnableComment = _stmt.getLong(_cursorIndexOfEnableComment).toInt()
                val _tmpPremium: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_cursorIndexOfPremium).toInt()
                _tmpPremium = _tmp_1 != 0
                val _tmpArticleType: String?
                if (_stmt.isNull(_cursorIndexOfArticleType)) {
                    _tmpArticleType = null
                } else {
                    _tmpArticleType = _stmt.getText(_cursorIndexOfArticleType)
                }
                val _tmpLiveChatUrl: String?
                if (_stmt.isNull(_cursorIndexOfLiveChatUrl)) {
                    _tmpLiveChatUrl = null
                } else {
                    _tmpLiveChatUrl = _stmt.getText(_cursorIndexOfLiveChatUrl)
                }
                val _tmpLiveInfoJson: String?
                if (_stmt.isNull(_cursorIndexOfLiveInfoJson)) {
                    _tmpLiveInfoJson = null
                } else {
                    _tmpLiveInfoJson = _stmt.getText(_cursorIndexOfLiveInfoJson)
                }
                val _tmpCountryJson: String?
                if (_stmt.isNull(_cursorIndexOfCountryJson)) {
                    _tmpCountryJson = null
                } else {
                    _tmpCountryJson = _stmt.getText(_cursorIndexOfCountryJson)
                }
                val _tmpNoAds: Boolean
                val _tmp_2: Int
                _tmp_2 = _stmt.getLong(_cursorIndexOfNoAds).toInt()
                _tmpNoAds = _tmp_2 != 0
                val _tmpNoRecommendation: Boolean
                val _tmp_3: Int
                _tmp_3 = _stmt.getLong(_cursorIndexOfNoRecommendation).toInt()
                _tmpNoRecommendation = _tmp_3 != 0
                val _tmpTemplate: String?
                if (_stmt.isNull(_cursorIndexOfTemplate)) {
                    _tmpTemplate = null
                } else {
                    _tmpTemplate = _stmt.getText(_cursorIndexOfTemplate)
                }
                val _tmpWebviewUrl: String?
                if (_stmt.isNull(_cursorIndexOfWebviewUrl)) {
                    _tmpWebviewUrl = null
                } else {
                    _tmpWebviewUrl = _stmt.getText(_cursorIndexOfWebviewUrl)
                }
                val _tmpSquareImage: String?
                if (_stmt.isNull(_cursorIndexOfSquareImage)) {
                    _tmpSquareImage = null
                } else {
                    _tmpSquareImage = _stmt.getText(_cursorIndexOfSquareImage)
                }
                val _tmpNoUpdateDate: Boolean
                val _tmp_4: Int
                _tmp_4 = _stmt.getLong(_cursorIndexOfNoUpdateDate).toInt()
                _tmpNoUpdateDate = _tmp_4 != 0
                val _tmpMetasJson: String?
                if (_stmt.isNull(_cursorIndexOfMetasJson)) {
                    _tmpMetasJson = null
                } else {
                    _tmpMetasJson = _stmt.getText(_cursorIndexOfMetasJson)
                }
                val _tmpTerms: String?
                if (_stmt.isNull(_cursorIndexOfTerms)) {
                    _tmpTerms = null
                } else {
                    _tmpTerms = _stmt.getText(_cursorIndexOfTerms)
                }
                val _tmpPrimaryCategoryName: String?
                if (_stmt.isNull(_cursorIndexOfPrimaryCategoryName)) {
                    _tmpPrimaryCategoryName = null
                } else {
                    _tmpPrimaryCategoryName = _stmt.getText(_cursorIndexOfPrimaryCategoryName)
                }
                // Columns map to Post2 fields as follows: link to title, title to subtitle,
                // thumbnail to url, thumbnail_small to imageUrl, featured_audio_url to excerpt,
                // featured_video_duration to category, featured_image_caption to tags,
                // teaser_video_url to source, share_image to language, content to shareUrl,
                // content_json to body, tags_json to hint, desc to categoryName,
                // primary_category_id to sectionName, recommend to isPaid, publisher to
                // commentsUrl, publisher_icon_url to channel, enable_comment to rank and premium
                // to isTop.
                _result = Post2()
                _result.id = _tmpId
                _result.title = _tmpLink
                _result.subtitle = _tmpTitle
                _result.publishTime = _tmpPublishDate
                _result.updateTime = _tmpUpdatedDate
                _result.url = _tmpThumbnail
                _result.imageUrl = _tmpThumbnailSmall
                _result.videoUrl = _tmpFeaturedVideoUrl
                _result.excerpt = _tmpFeaturedAudioUrl
                _result.category = _tmpFeaturedVideoDuration
                _result.tags = _tmpFeaturedImageCaption
                _result.source = _tmpTeaserVideoUrl
                _result.language = _tmpShareImage
                _result.shareUrl = _tmpContent
                _result.body = _tmpContentJson
                _result.hint = _tmpTagsJson
                _result.categoryName = _tmpDesc
                _result.sectionName = _tmpPrimaryCategoryId
                _result.type = _tmpAppTopId
                _result.isPaid = _tmpRecommend
                _result.commentsUrl = _tmpPublisher
                _result.channel = _tmpPublisherIconUrl
                _result.rank = _tmpEnableComment
                _result.isTop = _tmpPremium
                _result.thumbnail = _tmpArticleType
                // Further mappings: live_chat_url to authorName, live_info_json to authorId,
                // country_json to badge, no_ads to isLiked, no_recommendation to isShared,
                // template to contentType, webview_url to extra1, square_image to extra2,
                // no_update_date to isRead, metas_json to keyword, terms to location and
                // primary_category_name to reserved.
                _result.authorName = _tmpLiveChatUrl
                _result.authorId = _tmpLiveInfoJson
                _result.badge = _tmpCountryJson
                _result.isLiked = _tmpNoAds
                _result.isShared = _tmpNoRecommendation
                _result.contentType = _tmpTemplate
                _result.extra1 = _tmpWebviewUrl
                _result.extra2 = _tmpSquareImage
                _result.isRead = _tmpNoUpdateDate
                _result.keyword = _tmpMetasJson
                _result.location = _tmpTerms
                _result.reserved = _tmpPrimaryCategoryName
                // The count object built earlier is attached last. It may be null even when the
                // post itself exists.
                _result.postCount = _tmpCount
            } else {
                _result = null
            }
        } finally {
            _stmt.close()
        }
        // _result is assigned inside the try block but returned only after the finally block has
        // closed the statement. If a read throws, the exception propagates and nothing is
        // returned.
        return _result
    }
}
