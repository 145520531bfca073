// A block of HomeCategoryFragment.onViewCreated from another version of the category header
// screen: its tabs built from a menu tree (MenuViewModel.getData, whose first entry has a
// mainCategory and a subCategoryList of sections that each have a mainCategory) through a
// NewsTabAdapter(list, fragment, start page) constructor. This version's MenuViewModel holds the
// flat menu_items rows only and NewsTabAdapter takes no such list; no app code produces that tree.
// Kept outside the build for good (README).
package app.home

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.menu.MenuViewModel

private fun HomeCategoryFragment.otherVersions(view: android.view.View, act: androidx.fragment.app.FragmentActivity) {
        val appBarLayout = view.findViewById<TabLayout>(R.id.tabs)

        // Prepare your tabs and sections
        val sections = listOf(
            MenuItemEntity(
                id = 1, sectionType = "news_menu",
                catId = 202474, name = "Premium", type = "category", path = "/special-report"
            ),
            MenuItemEntity(id = 2, sectionType = "news_menu", catId = 22, name = "Opinion", type = "category", path = "/opinion"),
            MenuItemEntity(id = 3, sectionType = "news_menu", catId = 160171, name = "Bright", type = "category", path = "/bright"),
            MenuItemEntity(id = 4, sectionType = "news_menu", catId = 145337, name = "Life", type = "category", path = "/page/life"),
            MenuItemEntity(
                id = 5, sectionType = "news_menu",
                catId = 47, name = "Art", type = "category", path = "/bright/arts-culture"
            ),
            MenuItemEntity(id = 6, sectionType = "news_menu", catId = 38, name = "Sports", type = "category", path = "/sports")
        )

        val myViewModel = ViewModelProvider(act).get(MenuViewModel::class.java)

        myViewModel.getData().observe(viewLifecycleOwner,
            { tabs ->
                // Update your UI with the new tab data
                tabs?.let {

                    // This is -1 when the first tab's main category id matches no entry in the
                    // fixed list. The value is passed to the adapter and used as the start page.
                    val indexOfFirstMatch = sections.indexOfFirst {
// Compare the id of the current element with the id you're looking for
                        it.catId == tabs?.first()?.mainCategory?.id
                    }
                    pagerAdapter = NewsTabAdapter(
                        tabs?.first()?.subCategoryList,
                        this, indexOfFirstMatch
                    )
                    viewPager.apply {
                        // The pager does not restore its own state; the page comes from the data
                        // each time it is emitted.
                        isSaveEnabled = false
                        adapter = pagerAdapter
                        // Each tab takes the name of the subcategory at the same position; a null
                        // list or name leaves the tab text null.
                        TabLayoutMediator(appBarLayout!!, viewPager) { tab, position ->
                            tab.text = tabs.first().subCategoryList?.get(position)?.mainCategory?.name
                        }.attach()
                        currentItem = indexOfFirstMatch
                    }
                }
                // A section requested before any tab data arrived is retried after each emission.
                pendingSection?.let {
                    navigateToSection(it, sections)
                }
            })
}
