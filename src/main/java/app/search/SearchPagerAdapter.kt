/*
 * Supplies the search pager's pages: positions 0 and 1 each get a new SearchFragment2 whose
 * extra_search_type argument equals the position, and any other position gets a
 * SearchAuthorFragment. The page count follows tabItems.
 */
package app.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SearchPagerAdapter(private val searchFragment: SearchFragment, fragment: SearchFragment) :
    FragmentStateAdapter(fragment) {
    /**
     * Reads tabItems, which onViewCreated fills before attaching this adapter, so the count is set
     * before the pager asks for it.
     */
    override fun getItemCount(): Int {
        return searchFragment.tabItems.size
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                SearchFragment2().apply {
                    arguments = Bundle().apply {
                        putInt("extra_search_type", 0)
                    }
                }
            }
            1 -> {
                SearchFragment2().apply {
                    arguments = Bundle().apply {
                        putInt("extra_search_type", 1)
                    }
                }
            }
            else -> {
                SearchAuthorFragment()
            }
        }
    }
}
