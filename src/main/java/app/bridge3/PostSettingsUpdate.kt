/*
 * Writes one post's comment, ads, recommendation and update-date flags, along with its country,
 * template, webview URL and square image, in a single UPDATE keyed by post id.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection

class PostSettingsUpdate(
    val countryJson: String?,
    val template: String?,
    val postId: Long,
    val webviewUrl: String?,
    val squareImage: String?,
    val enableComment: Boolean,
    val noAds: Boolean,
    val noRecommendation: Boolean,
    val noUpdateDate: Boolean
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare("UPDATE posts SET enable_comment = ?, no_ads = ?, no_recommendation = ?, country_json = ?, template = ?, webview_url = ?, square_image = ?, no_update_date = ?  WHERE id = ?")
        try {
            // Booleans are stored as 1 or 0, so enableComment true with noAds false binds 1 at
            // position 1 and 0 at position 2; positions follow the SQL column order, not the
            // constructor order.
            stmt.bindLong(1, if (enableComment) 1L else 0L)
            stmt.bindLong(2, if (noAds) 1L else 0L)
            stmt.bindLong(3, if (noRecommendation) 1L else 0L)
            if (countryJson == null) stmt.bindNull(4) else stmt.bindText(4, countryJson)
            if (template == null) stmt.bindNull(5) else stmt.bindText(5, template)
            if (webviewUrl == null) stmt.bindNull(6) else stmt.bindText(6, webviewUrl)
            if (squareImage == null) stmt.bindNull(7) else stmt.bindText(7, squareImage)
            stmt.bindLong(8, if (noUpdateDate) 1L else 0L)
            stmt.bindLong(9, postId)
            stmt.step()
        } finally {
            stmt.close()
        }
    }
}
