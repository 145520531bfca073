package dao

import androidx.sqlite.SQLiteConnection

/**
 * Writes one post's primary category name and its categories ("slug-id" joined by commas, as
 * RawCategory.getCats gives them) into the posts row.
 */
class CategoryUpdate(
    val postId: Long,
    val categoryName: String?,
    val terms: String?,
    val fm: Int
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare("UPDATE posts SET primary_category_name = ?, terms = ? WHERE id = ?")
        try {
            if (categoryName == null) stmt.bindNull(1) else stmt.bindText(1, categoryName)
            if (terms == null) stmt.bindNull(2) else stmt.bindText(2, terms)
            stmt.bindLong(3, postId)
            stmt.step()
        } finally {
            stmt.close()
        }
    }
}
