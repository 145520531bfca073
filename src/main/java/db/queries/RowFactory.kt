/*
 * Holds an id and an owner and builds a row from them. Equality compares both; for example, id 2
 * and an owner hash of 5 give (2*31+5)*31 = 2077.
 */
package db.queries

import androidx.recyclerview.widget.x2_2

class RowFactory(
    val id: Int,
    val owner: ClickListener,
) : RowFactoryContract {

    override fun create(listener: GlobalLayoutListener): ArticleDetailFragment {
        return x2_2(id, owner)
    }

    override fun equals(other: Any?): Boolean {
        return other is RowFactory && other.id == id && other.owner == owner
    }

    override fun hashCode(): Int {
        var result = id
        result = result * 31 + owner.hashCode()
        return result * 31
    }
}
