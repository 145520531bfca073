/*
 * Acts as a function object that picks its work by switchId; only case 5 does anything, reading
 * posts joined with magazines into a list of SessionBundle. The query runs on one prepared
 * statement in two passes: the first gathers post ids into a sparse map and hands it to the
 * MagazineDao's loadMagazines, then the statement is reset. The second pass builds a Post2, with
 * an optional PostCount, for each row and pairs it with the map entry stored under that row's id.
 * The statement is closed in a finally block even when reading throws.
 */
package app.home

import app.bridge3.MagazineDao
import app.model.*
import androidx.collection.LongSparseArray as LongKeyMap
import androidx.sqlite.SQLiteConnection as DbConnection

/**
 * target is typed Any and cast inside the matching case, so the caller must pair each switchId
 * with the right target type.
 */
class HomeCallback2(val target: Any, val switchId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Any switchId other than 5 skips the when and returns Unit from the end of invoke.
        when (switchId) {
            5 -> {
                // Both casts throw ClassCastException if the target or argument has another type.
                val b = target as MagazineDao
                p1 as DbConnection
                // The inner query sorts rows newest first by publish_date. Every read below picks
                // a column by its position in this select list, 0 to 44, so changing the list
                // means renumbering the reads.
                val sql = "SELECT `id`, `link`, `title`, `publish_date`, `updated_date`, `thumbnail`, `thumbnail_small`, `featured_video_url`, `featured_audio_url`, `featured_video_duration`, `featured_image_caption`, `teaser_video_url`, `share_image`, `content`, `content_json`, `tags_json`, `desc`, `primary_category_id`, `app_top_id`, `recommend`, `publisher`, `publisher_icon_url`, `enable_comment`, `premium`, `article_type`, `live_chat_url`, `live_info_json`, `country_json`, `no_ads`, `no_recommendation`, `template`, `webview_url`, `square_image`, `no_update_date`, `metas_json`, `terms`, `primary_category_name`, `site`, `like_count`, `share_count`, `read_count`, `my_like`, `my_share`, `my_read`, `comment_count` FROM (SELECT * FROM posts INNER JOIN magazines ON posts.id = magazines.editionId ORDER BY posts.publish_date desc)"
                val stmt = p1.prepare(sql)
                // The list gets one bundle for each result row, in query order.
                val v = mutableListOf<SessionBundle>()
                try {
                    // First pass collects the post ids so the related magazines can be loaded in one go.
                    val ids = LongKeyMap<Session2?>()
                    while (stmt.step()) {
                        // A row with a null id adds nothing to the map. A repeated id is put again
                        // under the same key, so the map holds each id once.
                        val v = if (stmt.isNull(0)) null else stmt.getLong(0)
                        if (v != null) { ids.put(v, null) }
                    }
                    // Rewinding the statement lets the second loop read the same rows again.
                    // Without it, step would return false at once and the list would stay empty.
                    stmt.reset()
                    // The second pass reads back, by id, whatever loadMagazines has left in this
                    // map.
                    b.loadMagazines(p1, ids)
                    while (stmt.step()) {
                        // mainRow is null only when all 45 columns of the row are null. If even
                        // one column has a value, a Post2 is built.
                        val mainRow = if (stmt.isNull(0) && stmt.isNull(1) && stmt.isNull(2) && stmt.isNull(3) && stmt.isNull(4) && stmt.isNull(5) && stmt.isNull(6) && stmt.isNull(7) && stmt.isNull(8) && stmt.isNull(9) && stmt.isNull(10) && stmt.isNull(11) && stmt.isNull(12) && stmt.isNull(13) && stmt.isNull(14) && stmt.isNull(15) && stmt.isNull(16) && stmt.isNull(17) && stmt.isNull(18) && stmt.isNull(19) && stmt.isNull(20) && stmt.isNull(21) && stmt.isNull(22) && stmt.isNull(23) && stmt.isNull(24) && stmt.isNull(25) && stmt.isNull(26) && stmt.isNull(27) && stmt.isNull(28) && stmt.isNull(29) && stmt.isNull(30) && stmt.isNull(31) && stmt.isNull(32) && stmt.isNull(33) && stmt.isNull(34) && stmt.isNull(35) && stmt.isNull(36) && stmt.isNull(37) && stmt.isNull(38) && stmt.isNull(39) && stmt.isNull(40) && stmt.isNull(41) && stmt.isNull(42) && stmt.isNull(43) && stmt.isNull(44)) null else {
                            // The counts object is skipped only when columns 37 to 44 are all
                            // null, so a single non-null count column is enough to build one.
                            val countRow = if (stmt.isNull(37) && stmt.isNull(38) && stmt.isNull(39) && stmt.isNull(40) && stmt.isNull(41) && stmt.isNull(42) && stmt.isNull(43) && stmt.isNull(44)) null else PostCount().also {
                                it.site = if (stmt.isNull(37)) null else stmt.getText(37)
                                // toInt keeps only the low 32 bits of the Long, so a stored
                                // 4294967297 becomes 1.
                                it.likeCount = stmt.getLong(38).toInt()
                                it.shareCount = stmt.getLong(39).toInt()
                                it.readCount = stmt.getLong(40).toInt()
                                it.myLike = stmt.getLong(41).toInt()
                                it.myShare = stmt.getLong(42).toInt()
                                it.myRead = stmt.getLong(43).toInt()
                                it.commentCount = stmt.getLong(44).toInt()
                            }
                            Post2().also { row ->
                                row.id = stmt.getLong(0)
                                row.title = if (stmt.isNull(1)) null else stmt.getText(1)
                                row.subtitle = if (stmt.isNull(2)) null else stmt.getText(2)
                                row.publishTime = stmt.getLong(3)
                                row.updateTime = stmt.getLong(4)
                                row.url = if (stmt.isNull(5)) null else stmt.getText(5)
                                row.imageUrl = if (stmt.isNull(6)) null else stmt.getText(6)
                                row.videoUrl = if (stmt.isNull(7)) null else stmt.getText(7)
                                row.excerpt = if (stmt.isNull(8)) null else stmt.getText(8)
                                row.category = if (stmt.isNull(9)) null else stmt.getText(9)
                                row.tags = if (stmt.isNull(10)) null else stmt.getText(10)
                                row.source = if (stmt.isNull(11)) null else stmt.getText(11)
                                row.language = if (stmt.isNull(12)) null else stmt.getText(12)
                                row.shareUrl = if (stmt.isNull(13)) null else stmt.getText(13)
                                row.body = if (stmt.isNull(14)) null else stmt.getText(14)
                                row.hint = if (stmt.isNull(15)) null else stmt.getText(15)
                                row.categoryName = if (stmt.isNull(16)) null else stmt.getText(16)
                                row.sectionName = if (stmt.isNull(17)) null else stmt.getText(17)
                                row.type = stmt.getLong(18).toInt()
                                // Flag columns become true for any non-zero value, for example 2,
                                // and false only for 0.
                                row.isPaid = stmt.getLong(19).toInt() != 0
                                row.commentsUrl = if (stmt.isNull(20)) null else stmt.getText(20)
                                row.channel = if (stmt.isNull(21)) null else stmt.getText(21)
                                row.rank = stmt.getLong(22).toInt()
                                row.isTop = stmt.getLong(23).toInt() != 0
                                row.thumbnail = if (stmt.isNull(24)) null else stmt.getText(24)
                                row.authorName = if (stmt.isNull(25)) null else stmt.getText(25)
                                row.authorId = if (stmt.isNull(26)) null else stmt.getText(26)
                                row.badge = if (stmt.isNull(27)) null else stmt.getText(27)
                                row.isLiked = stmt.getLong(28).toInt() != 0
                                row.isShared = stmt.getLong(29).toInt() != 0
                                row.contentType = if (stmt.isNull(30)) null else stmt.getText(30)
                                row.extra1 = if (stmt.isNull(31)) null else stmt.getText(31)
                                row.extra2 = if (stmt.isNull(32)) null else stmt.getText(32)
                                row.isRead = stmt.getLong(33).toInt() != 0
                                row.keyword = if (stmt.isNull(34)) null else stmt.getText(34)
                                row.location = if (stmt.isNull(35)) null else stmt.getText(35)
                                row.reserved = if (stmt.isNull(36)) null else stmt.getText(36)
                                // This stays null when all the count columns were null, so readers
                                // of postCount must handle null.
                                row.postCount = countRow
                            }
                        }
                        // The lookup gives null when the id column is null or when the map holds
                        // nothing under that id.
                        val magazineRow = if (stmt.isNull(0)) null else ids.get(stmt.getLong(0))
                        // A bundle is added even when profile and session are both null, which
                        // keeps the list the same length as the row count.
                        v.add(SessionBundle().also {
                            it.profile = mainRow
                            it.session = magazineRow
                        })
                    }
                } finally { stmt.close() }
                return v
            }
        }
        return Unit
    }
}
