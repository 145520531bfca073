package app.bridge3

import k8.a_2

/**
 * Writes one post's display settings in a single UPDATE. The post id binds last because its
 * placeholder is the ninth in the SQL.
 */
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
) : (a_2) -> Unit {
    override fun invoke(connection: a_2) {
        val stmt = connection.l0("UPDATE posts SET enable_comment = ?, no_ads = ?, no_recommendation = ?, country_json = ?, template = ?, webview_url = ?, square_image = ?, no_update_date = ?  WHERE id = ?")
        try {
            // Flags are stored as 1 or 0. The positions must match the column order in the SQL
            // above.
            stmt.c(1, if (enableComment) 1L else 0L)
            stmt.c(2, if (noAds) 1L else 0L)
            stmt.c(3, if (noRecommendation) 1L else 0L)
            // A null string takes the d branch, so null never reaches q.
            if (countryJson == null) stmt.d(4) else stmt.q(4, countryJson)
            if (template == null) stmt.d(5) else stmt.q(5, template)
            if (webviewUrl == null) stmt.d(6) else stmt.q(6, webviewUrl)
            if (squareImage == null) stmt.d(7) else stmt.q(7, squareImage)
            stmt.c(8, if (noUpdateDate) 1L else 0L)
            stmt.c(9, postId)
            stmt.h0()
        } finally {
            // The statement is closed in finally, so it is released even when a bind or h0 throws.
            stmt.close()
        }
    }
}
