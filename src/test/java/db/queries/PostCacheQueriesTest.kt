/*
 * Each test opens a private in-memory SQLite database through the Android driver and creates a
 * table by hand with the columns the code expects. It writes rows through EntityInsertionAdapter
 * and reads them back through DatabaseQuery, DbQueryFunction and ConnectionAction, whose numeric
 * arguments select which statement runs. Rows are compared with equals against the objects
 * written, so every field must survive the round trip.
 */
package db.queries

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import app.cache.impl.EntityInsertionAdapter
import app.db.queries.DbQueryFunction
import app.db.queries2.DatabaseQuery
import app.model.Metadata2
import app.model.Post2
import app.model.PostCount
import com.lorlevex.news.db.entities.NotificationEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The post database's rows written by the insert adapters and read back by the merged queries. */
@RunWith(RobolectricTestRunner::class)
class PostCacheQueriesTest {
    /**
     * ":memory:" gives a database that exists only while the connection is open. With a new test
     * instance per test and close() after each, every test starts empty.
     */
    private val connection: SQLiteConnection = AndroidSQLiteDriver().open(":memory:")

    @After
    fun close() = connection.close()

    @Test
    fun storedPostReadsBackWithItsCountsAndBumpsItsReadCount() {
        // NOT NULL columns carry defaults, so an insert that names fewer columns still succeeds.
        connection.execSQL("CREATE TABLE `posts` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL DEFAULT 0, `updated_date` INTEGER NOT NULL DEFAULT 0, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `featured_video_duration` TEXT, `featured_image_caption` TEXT, `teaser_video_url` TEXT, `share_image` TEXT, `content` TEXT, `content_json` TEXT, `tags_json` TEXT, `desc` TEXT, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL DEFAULT 0, `recommend` INTEGER NOT NULL DEFAULT 0, `publisher` TEXT, `publisher_icon_url` TEXT, `enable_comment` INTEGER NOT NULL DEFAULT 1, `premium` INTEGER NOT NULL DEFAULT 0, `article_type` TEXT, `live_chat_url` TEXT, `live_info_json` TEXT, `country_json` TEXT, `no_ads` INTEGER NOT NULL DEFAULT 1, `no_recommendation` INTEGER NOT NULL DEFAULT 1, `template` TEXT, `webview_url` TEXT, `square_image` TEXT, `no_update_date` INTEGER NOT NULL DEFAULT 1, `metas_json` TEXT, `terms` TEXT, `primary_category_name` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))")
        val post = Post2(id = 7, title = "https://news.example/7", subtitle = "Headline", publishTime = 100, updateTime = 200,
            body = "[]", categoryName = "Summary", type = 3, isPaid = true, rank = 1, isTop = true, isRead = true,
            postCount = PostCount(site = "site", likeCount = 4, readCount = 2, commentCount = 9))
        // Written with adapter 13 and read back with query 13 for the same id.
        EntityInsertionAdapter(13).insert(connection, post)

        assertEquals(post, DatabaseQuery(7, 13).invoke(connection))
        // An id with no row gives null rather than an error.
        assertNull(DatabaseQuery(8, 13).invoke(connection))
        // Called for its side effect: the stored read count goes from 2 to 3, as the next line
        // checks.
        DatabaseQuery(7, 12).invoke(connection)
        assertEquals(3, (DatabaseQuery(7, 13).invoke(connection) as Post2).postCount!!.readCount)
        // Query 14 answers 4 for this row.
        assertEquals(4, DatabaseQuery(7, 14).invoke(connection))
    }

    @Test
    fun notificationPageSkipsDeletedRowsAndKeepsTheAuthor() {
        connection.execSQL("CREATE TABLE `notifications` (`id` INTEGER NOT NULL, `read_timestamp` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_audio_url` TEXT, `content` TEXT, `primary_cat_id` INTEGER, `term_top_parent` INTEGER, `live_info_json` TEXT, `deleted` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `author_id` INTEGER, `author_name` TEXT, `author_bio` TEXT, `author_first_name` TEXT, `author_last_name` TEXT, `author_title` TEXT, `author_email` TEXT, `author_organization` TEXT, `author_website` TEXT, `author_gplus` TEXT, `author_twitter_id` TEXT, `author_show_twitter` TEXT, `author_facebook` TEXT, `author_avatar_url` TEXT, `author_photo_url` TEXT, `author_page_link` TEXT, `author_slug` TEXT DEFAULT '', `author_post_id` INTEGER, PRIMARY KEY(`id`))")
        fun notification(id: Long, publishDate: Long, deleted: Boolean) = NotificationEntity().apply {
            entityId = id; this.publishDate = publishDate; url = "https://news.example/$id"; title = "Alert $id"
            isDeleted = deleted; catId = 5
            authorInfo = Metadata2().apply { version = 11; headline = "Author"; sourceId = "author-slug" }
        }
        val older = notification(1, 100, false)
        val newer = notification(2, 300, false)
        val adapter = EntityInsertionAdapter(10)
        // Row 3 is deleted and dated 200, between the other two.
        listOf(older, newer, notification(3, 200, true)).forEach { adapter.insert(connection, it) }

        // Rows come newest first by publish date, 300 then 100. Deleted row 3 is left out, even
        // though its date would put it in the middle.
        assertEquals(listOf(newer, older), DbQueryFunction(10, 2).invoke(connection))
        // A single notification fetched by id comes back equal, author metadata included.
        assertEquals(older, DatabaseQuery(1, 8).invoke(connection))

        // Binds 1 and 9 to the two placeholders. Only row 1 exists, so it alone is marked deleted
        // and the next read lists row 2 only.
        ConnectionAction(11, "update notifications set deleted = 1 where id in (?,?)", listOf(1L, 9L)).invoke(connection)
        assertEquals(listOf(newer), DbQueryFunction(10, 2).invoke(connection))
    }
}
