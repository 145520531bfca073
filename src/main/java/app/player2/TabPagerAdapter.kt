package app.player2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.podcast.PodcastCategoryFragment
import app.model.MenuItemEntity
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawTerm

/**
 * One page per podcast term (RawTerm) or menu entry (MenuItemEntity), each a PodcastCategoryFragment
 * of that category.
 */
class TabPagerAdapter(val host: Fragment) : FragmentStateAdapter(host) {

    val items = ArrayList<Any>()

    /**
     * The term id whose tab is to open once the terms arrive; 0 asks for none. setTermsRawData moves
     * the host's pager there and clears it.
     */
    var adapterCurrentIndex = 0

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val args = Bundle()
        when (val item = items[position]) {
            is RawTerm -> {
                args.putLong("category_id", (item.id ?: 0).toLong())
                args.putString("category_name", item.name.orEmpty())
                args.putString("thumbnail_url", item.thumbnail.orEmpty())
            }
            is MenuItemEntity -> {
                args.putLong("category_id", item.catId.toLong())
                args.putString("category_name", item.name)
            }
        }
        return PodcastCategoryFragment().apply { arguments = args }
    }

    fun getTabTitle(position: Int): String = when (val item = items[position]) {
        is RawTerm -> item.name.orEmpty()
        is MenuItemEntity -> item.name
        else -> ""
    }

    fun setTermsRawData(terms: List<RawTerm>?) {
        items.clear()
        terms?.let { items.addAll(it) }
        notifyDataSetChanged()
        if (adapterCurrentIndex > 0) {
            val position = items.indexOfFirst { (it as? RawTerm)?.id == adapterCurrentIndex }
            if (position >= 0) {
                host.view?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(position, false)
            }
            adapterCurrentIndex = 0
        }
    }
}
