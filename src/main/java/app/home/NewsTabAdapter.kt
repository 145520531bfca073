/*
 * Supplies ViewPager2 with one fragment per menu item, choosing the fragment class and its
 * argument bundle from the item's template. Which constructor is used fixes the mode. Passing a
 * menu list gives mode 1, which keeps the base adapter's position-based ids. The two-argument
 * constructor gives mode 0, which starts with an empty list and derives a stable id from each
 * item's fields. In mode 0, getItemId, containsItem and getCachedFragment all share that id, and
 * createFragment records a weak reference to each new fragment under it so callers can reach a
 * live page later.
 */
package app.home

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.health.HealthFragment
import app.health.HealthFragment2
import app.model.MenuItemEntity
import java.lang.ref.WeakReference

class NewsTabAdapter : FragmentStateAdapter {

    /**
     * Public and mutable, so the list can be replaced after construction; getItemCount and every
     * lookup read it directly.
     */
    var menuItems: List<MenuItemEntity>
    /**
     * Weak references let the cache name fragments without keeping them alive, so a lookup can
     * return null once a fragment is collected.
     */
    private var fragmentRefs = HashMap<Any, WeakReference<Fragment>>()

    /**
     * Set once by the constructor: 1 when a menu list is passed and 0 otherwise; every override
     * branches on it.
     */
    private val mode: Int


    constructor(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        menuItems: List<MenuItemEntity>
    ) : super(fm, lifecycle) {
        mode=1
        this.menuItems = menuItems
    }
    constructor(fm: FragmentManager, lifecycle: Lifecycle) : super(fm, lifecycle){
        mode = 0
        menuItems = emptyList()
    }

    /**
     * In mode 0 this answers whether any current menu item hashes to the id, matching the
     * getItemId override, so ViewPager2 can tell which existing fragments are still valid after
     * the list changes.
     */
    override fun containsItem(itemId: Long): Boolean {
        return when(mode){
            0-> menuItems.any {   it.itemIdOf() == itemId }
            else->super.containsItem(itemId)
        }
    }

    override fun createFragment(position: Int): Fragment {
        return when(mode){
            0->{
                // Used only to test whether any tab is named Canada; for example, with tabs Top,
                // Canada and World, the top fragment receives "Canada" as its category name
                // whatever its own name is.
                val categoryNames = menuItems.map { it.name }.toMutableList()
                val isCanada = "Canada" in categoryNames
                val categoryName = menuItems.get(position).name
                val template = menuItems.get(position).template
                val url = menuItems.get(position).url



                // Mode 0 branches on template: top, webview, health, latest, partners and sections
                // each get a dedicated setup, and any other value falls through to a
                // CategoryFragment built from the item's catId and path.
                val fragment1 = when(template) {
                    "top" ->{
                        TopNewsFragment().also { fragment ->
                            fragment.arguments = bundleOf(
                                "category_id" to 1,
                                "category_name" to (if (isCanada) "Canada" else categoryName)
                            )
                            // tagFragment merges the tag into the existing arguments, so the
                            // category values set just above are kept.
                            tagFragment(fragment, "NewsTopFragment")
                        }
                    }
                    "webview"->{
                        WebNewsFragment().apply {
                            arguments = bundleOf(
                                "category_id" to menuItems[position].catId,
                                "viewpager_mode" to true,
                                "extra_title" to categoryName,
                                "web_url" to url
                            )
                        }
                    }
                    "health"->{
                        HealthFragment().apply {
                            tagFragment(this, "HomeHealthFragment2")
                        }
                    }
                    "latest"->{
                        app.home2.LatestNewsFragment().also { fragment ->
                            fragment.arguments = bundleOf(
                                "arg_cat_id" to menuItems[position].catId,
                                "arg_category_name" to categoryName,
                                "arg_posts_link" to menuItems[position].postsLink
                            )
                            tagFragment(fragment, "LatestNewsCategoryFragment")
                        }
                    }
                    "partners"->{
                        CategoryFragment().apply {
                            arguments =  Bundle().apply {
                                // Partners pages use the fixed category id -2 with an empty path
                                // instead of the menu item's own values.
                                putInt("category_id", -2)
                                putString("category_path", "")
                                putString("category_name", categoryName)
                            }
                        }
                    }
                    "sections"->{
                        CategorySectionsFragment()
                    }
                    else->{
                        val catId = menuItems[position].catId
                        val path = menuItems[position].path
                        CategoryFragment().apply {
                            arguments = Bundle().apply {
                                putInt("category_id", catId)
                                putString("category_path", path)
                                putString("category_name", categoryName)
                            }
                            // The first tab is tagged NewsTopFragment, and later tabs are tagged
                            // with their position, for example position 3 gives Tab3.
                            tagFragment(this,
                                if (position == 0) "NewsTopFragment" else "Tab$position")
                        }
                    }
                }
                // Keyed by the same hashed id that getCachedFragment recomputes, so a lookup finds
                // this entry as long as the item's fields stay unchanged.
                val key = getItemId(position)
                fragmentRefs[key] = WeakReference(fragment1)
               fragment1
            }else->{
                // Mode 1 builds the same kinds of fragments but has no sections case, so that
                // template falls through to the CategoryFragment branch, and nothing is stored in
                // fragmentRefs.
                val categoryName = menuItems.get(position).name
                val template = menuItems.get(position).template
                val url = menuItems.get(position).url

                val fragment1 = when (template) {
                    "top" -> {
                        TopNewsFragment().apply {
                            arguments =  Bundle().apply {
                                putInt("category_id", 1)
                                putString("category_name", categoryName)
                            }
                            // Writes the tag directly into the bundle just assigned, which gives
                            // the same result as tagFragment.
                            arguments?.putString("fragment_tag", "NewsTopFragment")
                        }
                    }
                    "webview"->{
                        WebNewsFragment().apply {
                            arguments =  Bundle().apply {
                                putInt("category_id", menuItems[position].catId)
                                putBoolean("viewpager_mode", true)
                                putString("extra_title", categoryName)
                                putString("web_url", url)
                            }
                        }
                    }
                    "latest"->{
                        app.home2.LatestNewsFragment().apply {
                            arguments =  bundleOf(
                                "arg_cat_id" to menuItems[position].catId,
                                "arg_category_name" to categoryName,
                                "arg_posts_link" to menuItems[position].postsLink
                            )
                        }
                    }
                    "health"->{
                        // Unlike mode 0, this branch uses HealthFragment2 and the tag
                        // HomeHealthFragment.
                        HealthFragment2().apply {
                            tagFragment(this, "HomeHealthFragment")
                        }
                    }
                    "partners"->{
                        CategoryFragment().apply {
                            arguments = Bundle()?.apply {
                                putInt("category_id", -2)
                                putString("category_path", "")
                                putString("category_name", categoryName)
                            }
                        }
                    }
                    else -> {
                        val catId = menuItems[position].catId
                        val path = menuItems[position].path

                        CategoryFragment().apply {
                            arguments = Bundle()?.apply {
                                putInt("category_id", catId)
                                putString("category_path", path)
                                putString("category_name", categoryName)
                            }
                            arguments?.putString(
                                "fragment_tag",
                                if (position == 0) "NewsTopFragment" else "Tab$position"
                            )
                        }
                    }
                }
                fragment1
            }
        }
    }

    override fun getItemCount(): Int = menuItems.size
    /**
     * A position outside the list yields -1 instead of throwing, because getOrNull returns null
     * there.
     */
    override fun getItemId(position: Int): Long {
        return when(mode){
            0-> {
            menuItems.getOrNull(position)?.itemIdOf() ?: -1L
        }
            else->super.getItemId(position)
        }
    }

    /**
     * Mode 0 returns null when the position is out of range, the fragment was never created, or
     * the fragment has been collected.
     */
    fun getCachedFragment(position: Int): Fragment? {
        return when(mode){
            0->{
                val key = getItemId(position)
                fragmentRefs[key]?.get()
            }
            else->{
                // The Int position is boxed as the map key, which differs from the Long keys that
                // mode 0 stores.
                fragmentRefs[position]?.get()
            }
        }
    }

    companion object {
        /**
         * Reuses any bundle already attached, so earlier arguments survive the addition of
         * fragment_tag.
         */
        private fun tagFragment(fragment: Fragment, tag: String) {
            val args = fragment.arguments ?: Bundle()
            args.putString("fragment_tag", tag)
            fragment.arguments = args
        }
        /**
         * Joins six fields with | and widens the String hash to Long, so ids cover only the Int
         * range. Items with identical fields get the same id. Changing any field, a renamed tab
         * for instance, produces a new id, which makes ViewPager2 treat it as a different page.
         */
        private fun MenuItemEntity?.itemIdOf(): Long {
            if (this == null) return -1
            val base = buildString {
                append(sectionType).append("|")
                append(catId).append("|")
                append(path).append("|")
                append(template).append("|")
                append(url).append("|")
                append(name)
            }
            return base.hashCode().toLong()
        }

    }
}
