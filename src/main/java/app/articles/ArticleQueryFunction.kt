/*
 * Wraps three unrelated operations behind one function value: the mode fixed at construction picks
 * the operation, and invoke applies it to the argument it receives. Mode 0 inserts a collection
 * into a mutable list. Mode 1 runs a single update statement on an SQLite connection. Any other
 * mode runs a category query and pairs each post row with a related record. The constructor's
 * number and value mean different things in each mode, and data must already have the type that
 * mode casts it to, or invoke throws ClassCastException.
 */
package app.articles

import app.bridge3.MagazineDao
import app.model.PostCount
import app.model.Post2
import app.model.Session2
import app.model.SessionBundle
import androidx.sqlite.SQLiteConnection as a_2
import androidx.collection.LongSparseArray as LongKeyMap

/**
 * number is an insert index, a bound integer or a category id, and value is the inserted
 * collection, a nullable string or a MagazineDao, depending on mode. No other state is kept, so
 * one instance can be invoked repeatedly.
 */
class ArticleQueryFunction(
    private val number: Int,
    private val value: Any?,
    private val mode: Int
) : (Any?) -> Any? {

    override fun invoke(data: Any?): Any? {
        when (mode) {
            0 -> {
                val all = value as Collection<Any?>
                val list = data as MutableList<Any?>
                // Inserts every element at position number and shifts later elements right. The
                // result is the Boolean from addAll, which is true only when the collection was
                // non-empty. An index outside 0..size throws IndexOutOfBoundsException.
                return list.addAll(number, all)
            }
            1 -> {
                val verified = value as String?
                val db = data as a_2
                val st = db.prepare("update accounts set email_verified = ? where username = ?")
                // Closing the statement in finally releases it even when step throws.
                try {
                    // Binds number as the first parameter and the string as the second, or NULL
                    // when value is null. This branch returns nothing of its own, so it ends at
                    // the Unit below.
                    st.bindLong(1, number.toLong())
                    if (verified == null) st.bindNull(2) else st.bindText(2, verified)
                    st.step()
                } finally {
                    st.close()
                }
            }
            else -> {
                val id = number
                val netInfo = value as MagazineDao
                val db = data as a_2
                // The outer select names 45 columns in a fixed order, and every index read below
                // follows that order. Column 0 is the post id and columns 37 to 44 are the count
                // columns.
                val st = db.prepare("SELECT `id`, `link`, `title`, `publish_date`, `updated_date`, `thumbnail`, `thumbnail_small`, `featured_video_url`, `featured_audio_url`, `featured_video_duration`, `featured_image_caption`, `teaser_video_url`, `share_image`, `content`, `content_json`, `tags_json`, `desc`, `primary_category_id`, `app_top_id`, `recommend`, `publisher`, `publisher_icon_url`, `enable_comment`, `premium`, `article_type`, `live_chat_url`, `live_info_json`, `country_json`, `no_ads`, `no_recommendation`, `template`, `webview_url`, `square_image`, `no_update_date`, `metas_json`, `terms`, `primary_category_name`, `site`, `like_count`, `share_count`, `read_count`, `my_like`, `my_share`, `my_read`, `comment_count` FROM (SELECT * FROM posts INNER JOIN magazines ON posts.id = magazines.editionId WHERE magazines.editionCatId = ? ORDER BY posts.publish_date desc)")
                val out = ArrayList<SessionBundle>()
                try {
                    st.bindLong(1, id.toLong())
                    // first pass collects the post ids so the related rows can be loaded in one go
                    val keys = LongKeyMap<Session2?>()
                    while (st.step()) {
                        val value = if (st.isNull(0)) null else java.lang.Long.valueOf(st.getLong(0))
                        // Each distinct non-null id gets one entry with a null placeholder. A
                        // repeated id overwrites the same key, and NULL ids are skipped.
                        if (value != null) keys.put(value, null)
                    }
                    // Rewinds the statement for a second pass over the same rows. The bound
                    // category id stays in place because an SQLite reset keeps bindings.
                    st.reset()
                    // The second pass reads keys after this call. Whatever loadMagazines stores
                    // there under an id becomes that row's session, and an id left at null yields
                    // a null session.
                    netInfo.loadMagazines(db, keys)
                    while (st.step()) {
                        var left: Post2? = null
                        // A row whose 45 columns are all NULL produces no Post2, which leaves
                        // profile null in its bundle. A row with any non-null column is mapped in
                        // full.
                        if (!(st.isNull(0) && st.isNull(1) && st.isNull(2) && st.isNull(3) && st.isNull(4) && st.isNull(5) && st.isNull(6) && st.isNull(7) && st.isNull(8) && st.isNull(9) && st.isNull(10) && st.isNull(11) && st.isNull(12) && st.isNull(13) && st.isNull(14) && st.isNull(15) && st.isNull(16) && st.isNull(17) && st.isNull(18) && st.isNull(19) && st.isNull(20) && st.isNull(21) && st.isNull(22) && st.isNull(23) && st.isNull(24) && st.isNull(25) && st.isNull(26) && st.isNull(27) && st.isNull(28) && st.isNull(29) && st.isNull(30) && st.isNull(31) && st.isNull(32) && st.isNull(33) && st.isNull(34) && st.isNull(35) && st.isNull(36) && st.isNull(37) && st.isNull(38) && st.isNull(39) && st.isNull(40) && st.isNull(41) && st.isNull(42) && st.isNull(43) && st.isNull(44)))
                     {
                            var right: PostCount? = null
                            // The counts object is built only when at least one of columns 37 to
                            // 44 is non-null, so a post without a joined count row gets postCount
                            // null.
                            if (st.isNull(37) && st.isNull(38) && st.isNull(39) && st.isNull(40) && st.isNull(41) && st.isNull(42) && st.isNull(43) && st.isNull(44)) {
                                right = null
                            } else {
                                right = PostCount()
                                right.site = if (st.isNull(37)) null else st.getText(37)
                                // Integer columns are read with getLong and narrowed with toInt,
                                // which keeps the low 32 bits; for example, 4294967297 becomes 1.
                                // SQLite's conversion reads a NULL in these columns as 0 rather
                                // than null.
                                right.likeCount =
                                    st.getLong(38).toInt()
                                right.shareCount =
                                    st.getLong(39).toInt()
                                right.readCount =
                                    st.getLong(40).toInt()
                                right.myLike = st.getLong(41).toInt()
                                right.myShare =
                                    st.getLong(42).toInt()
                                right.myRead = st.getLong(43).toInt()
                                right.commentCount =
                                    st.getLong(44).toInt()
                            }

                            left = Post2()
                            left.id = st.getLong(0)
                            left.title = if (st.isNull(1)) null else st.getText(1)
                            left.subtitle = if (st.isNull(2)) null else st.getText(2)
                            left.publishTime =
                                st.getLong(3)
                            left.updateTime = st.getLong(4)
                            left.url = if (st.isNull(5)) null else st.getText(5)
                            left.imageUrl = if (st.isNull(6)) null else st.getText(6)
                            left.videoUrl = if (st.isNull(7)) null else st.getText(7)
                            left.excerpt = if (st.isNull(8)) null else st.getText(8)
                            left.category = if (st.isNull(9)) null else st.getText(9)
                            left.tags = if (st.isNull(10)) null else st.getText(10)
                            left.source =
                                if (st.isNull(11)) null else st.getText(11)
                            left.language =
                                if (st.isNull(12)) null else st.getText(12)
                            left.shareUrl =
                                if (st.isNull(13)) null else st.getText(13)
                            left.body = if (st.isNull(14)) null else st.getText(14)
                            left.hint = if (st.isNull(15)) null else st.getText(15)
                            left.categoryName =
                                if (st.isNull(16)) null else st.getText(16)
                            left.sectionName =
                                if (st.isNull(17)) null else st.getText(17)
                            left.type = st.getLong(18).toInt()
                            // Flags are true for any non-zero value, so 2 reads as true. Because
                            // the narrowing happens first, 4294967296 becomes 0 and reads as
                            // false.
                            left.isPaid =
                                st.getLong(19).toInt() != 0
                            left.commentsUrl =
                                if (st.isNull(20)) null else st.getText(20)
                            left.channel =
                                if (st.isNull(21)) null else st.getText(21)
                            left.rank = st.getLong(22).toInt()
                            left.isTop =
                                st.getLong(23).toInt() != 0
                            left.thumbnail =
                                if (st.isNull(24)) null else st.getText(24)
                            left.authorName =
                                if (st.isNull(25)) null else st.getText(25)
                            left.authorId =
                                if (st.isNull(26)) null else st.getText(26)
                            left.badge = if (st.isNull(27)) null else st.getText(27)
                            left.isLiked =
                                st.getLong(28).toInt() != 0
                            left.isShared =
                                st.getLong(29).toInt() != 0
                            left.contentType =
                                if (st.isNull(30)) null else st.getText(30)
                            left.extra1 =
                                if (st.isNull(31)) null else st.getText(31)
                            left.extra2 =
                                if (st.isNull(32)) null else st.getText(32)
                            left.isRead =
                                st.getLong(33).toInt() != 0
                            left.keyword =
                                if (st.isNull(34)) null else st.getText(34)
                            left.location =
                                if (st.isNull(35)) null else st.getText(35)
                            left.reserved =
                                if (st.isNull(36)) null else st.getText(36)
                            left.postCount = right
                        }

                        // The id is read again because the first pass kept only the keys. A NULL
                        // id gives a null session without consulting the map.
                        val value = if (st.isNull(0)) null else java.lang.Long.valueOf(st.getLong(0))
                        var right = null as Session2?
                        if (value != null) {
                            right = keys.get(value)
                        }

                        // One bundle is added per result row, including rows with no post, so out
                        // has exactly as many entries as the query returned, in its row order.
                        val bundle = SessionBundle()
                        bundle.profile = left
                        bundle.session = right
                        out.add(bundle)
                    }
                } finally {
                    // Closing in finally releases the statement even if reading rows or
                    // loadMagazines throws, and in that case no list is returned.
                    st.close()
                }
                return out
            }
        }
        // Only mode 1 reaches this line, because both other branches return their own results.
        return kotlin.Unit
    }
}
