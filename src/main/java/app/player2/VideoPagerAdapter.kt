package app.player2

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dortadex.TvShortsFragment
import app.home.CategoryFragment
import app.model.MenuItemEntity
import com.lorlevex.news.features.home.HomeActivity

/**
 * The video tab's pages, one per VideoTab: the posts of the video menu's first category, then the
 * Shorts.
 */
class VideoPagerAdapter(val host: Fragment) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = VideoTab.entries.size

    override fun createFragment(position: Int): Fragment = when (VideoTab.entries[position]) {
        VideoTab.DORTADEX -> {
            val menuItems = (host.activity as? HomeActivity)?.menuViewModel?.videoMenuItems?.value as List<*>?
            val category = menuItems?.firstOrNull() as MenuItemEntity?
            CategoryFragment().apply {
                if (category != null) {
                    arguments = bundleOf("category_id" to category.catId, "category_path" to category.path, "category_name" to category.name)
                }
            }
        }
        VideoTab.SHORTS -> TvShortsFragment()
    }

    /** The page at [position] once the pager has made it (FragmentStateAdapter tags it "f" and its id). */
    fun getFragmentAt(position: Int): Fragment? = host.childFragmentManager.findFragmentByTag("f" + getItemId(position))
}
