/*
 * Turns values emitted by MagazineCategoriesViewModel into updates on MagazineHomeFragment. kind
 * picks which LiveData an instance serves: 0 for categories, 1 for the selected filter, 2 for the
 * content list and any other value for the loading flag. Each value arrives as Any? and is cast to
 * the type its kind expects.
 */
package magazine

import app.dispatch2.HtmlUtils
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawTerm

class MagazineObserver(
    val fragment: MagazineHomeFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // categories
                val categories = value as List<RawTerm>?
                val items =
                    mutableListOf<OptionItem>().apply {
                        add(
                            OptionItem(
                                0,
                                fragment.getString(R.string.all_categories),
                            ),
                        )
                    }
                val scrollToPosition =
                    if (categories != null) {
                        var position = 0
                        // With categories (5, A) and (9, B) and categoryId 9, items become [all,
                        // A, B] and position is 2; if several share the id the last wins, and a
                        // null id gets option id 0 but never matches.
                        categories.forEachIndexed { index, category ->
                            val catId = category.component1()
                            val name = category.component2()
                            items.add(OptionItem(catId ?: 0, HtmlUtils.fromHtml(name).toString()))
                            if (catId != null && fragment.categoryId == catId) {
                                position = index + 1
                            }
                        }
                        position
                    } else {
                        0
                    }
                fragment.filterAdapter.items = ArrayList<Any?>(items)
                // Only position 0 of the filter adapter is notified after its options are
                // replaced.
                fragment.filterAdapter.notifyItemChanged(0)

                // A match is applied through the view model once, then categoryId is cleared; with
                // no match the current filter stays.
                if (scrollToPosition > 0) {
                    fragment.mViewModel.setFilter(fragment.categoryId, scrollToPosition)
                    fragment.categoryId = 0
                }
            }

            1 -> {
                // A null value fails this cast.
                fragment.filterAdapter.filter = value as MagazineFilter
                fragment.filterAdapter.notifyItemChanged(0)
            }

            2 -> {
                // Copying into a fresh list turns a null emission into an empty list and gives the
                // adapter its own list instance.
                val items = mutableListOf<Any?>()
                (value as List<Any?>?)
                    ?.let { items.addAll(it) }
                fragment.contentAdapter?.submitList(items)
            }

            else -> {
                // Any kind other than 0, 1 and 2 treats the value as the loading flag; a null
                // value fails the cast.
                fragment.refreshLayout.setRefreshing(value as Boolean)
            }
        }
    }
}
