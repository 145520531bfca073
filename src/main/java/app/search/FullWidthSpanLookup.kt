/*
 * Chooses a grid span for each position by asking a fragment's adapter for that position's view
 * type. The type value picks which fragment class is read and which set of view types stretch to
 * fullSpanSize; every other view type takes one column. Each branch casts fragment to one class,
 * so the type and the fragment must agree, or the cast throws ClassCastException.
 */
package app.search

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.category.CategoryFragment
import app.author.ui.AuthorFragment
import app.podcast.PodcastCategoryFragment

/**
 * Gives the listed view types of the fragment's adapter the full span size, all others a span of 1.
 */
class FullWidthSpanLookup(
    val fullSpanSize: Int,
    val type: Int,
    val fragment: Fragment
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // Values 0 to 4 each match one fragment class. Any other value falls through to the home
        // CategoryFragment branch.
        when (type) {
            0 -> {
                val searchAuthorAdapter = (fragment as SearchAuthorFragment).searchAuthorAdapter
                return when (searchAuthorAdapter.getItemViewType(position)) {
                    68, 96 -> fullSpanSize
                    else -> 1
                }
            }

            1 -> {
                val searchPostAdapter = (fragment as SearchFragment2).searchPostAdapter
                return when (searchPostAdapter.getItemViewType(position)) {
                    68, 96 -> fullSpanSize
                    else -> 1
                }
            }

            2 -> {
                // The author screen's adapter uses its own view-type numbers, so its full-width
                // set differs from the search branches.
                val newAdapter = (fragment as AuthorFragment).getAdapter()
                return when (newAdapter.getItemViewType(position)) {
                    0, 3, 4, 5 -> fullSpanSize
                    else -> 1
                }
            }

            3 -> {
                val categoryAdapter = (fragment as CategoryFragment).categoryAdapter
                return when (categoryAdapter.getItemViewType(position)) {
                    68, 81, 95, 96 -> fullSpanSize
                    else -> 1
                }
            }

            4 -> {
                val logCastAdapter = (fragment as PodcastCategoryFragment).epochCastAdapter
                return when (logCastAdapter.getItemViewType(position)) {
                    4 -> fullSpanSize
                    else -> 1
                }
            }

            else -> {
                val newAdapter = (fragment as app.home.CategoryFragment).adapter
                // If the adapter is still null, the when subject is null, no listed value matches,
                // and the row gets a span of 1.
                return when (newAdapter?.getItemViewType(position)) {
                    68, 96, 81, 95 -> fullSpanSize
                    else -> 1
                }
            }
        }
    }
}
