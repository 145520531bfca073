package app.bridge3

import androidx.sqlite.SQLiteConnection
import app.model.SessionBundle
import db.queries.ConnectionAction

/**
 * The magazine editions of one category on one edition date (MagazineCategoriesViewModel's list
 * when both a category and a period are picked): the rows of the date query whose magazine row
 * (session; its attempts hold editionCatId) belongs to [categoryId], newest first as that query
 * returns them.
 */
class CategoryEditionQuery(
    private val categoryId: Int,
    private val editionDate: String,
    private val dao: MagazineDao,
) : (SQLiteConnection) -> List<SessionBundle> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(connection: SQLiteConnection): List<SessionBundle> =
        (ConnectionAction(18, editionDate, dao)(connection) as List<SessionBundle>)
            .filter { it.session?.attempts == categoryId }
}
