/*
 * Shows a list of category sections in a fragment. onCreateView inflates the layout, requires the
 * rv_sections list to exist and keeps both in a binding. onViewCreated then builds a fixed set of
 * sections and gives them to a CategoryAdapter with a vertical LinearLayoutManager. The binding
 * lives only between onCreateView and onDestroyView, so any code that reads it must run inside
 * that window.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.MenuItemEntity
import app.model.SectionsEntity
import app.ui.binding.VideoTimeBinding
import com.lorlevex.news.R

class CategorySectionsFragment : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView; the !! reads below throw if they run
     * outside that span.
     */
    private var binding: VideoTimeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView =
            inflater.inflate(R.layout.fragment_category_sections, container, false)
        val rvSections: RecyclerView? =
            rootView.findViewById<RecyclerView?>(R.id.rv_sections)
        // Fails at inflation time with the resource's full name, rather than letting a null list
        // surface later.
        if (rvSections == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.getResources()
                    .getResourceName(R.id.rv_sections)
            )
        }

        // The root is cast to ConstraintLayout and forced non-null, so a layout whose root is
        // another type throws here.
        binding = VideoTimeBinding((rootView as ConstraintLayout?)!!, rvSections)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is destroyed keeps the fragment from holding on to
        // its old views.
        binding = null
    }

    /**
     * A category without subcategories opens on its own: the shared home view model takes it as the
     * pending category navigation, which selects its home tab or opens the category.
     */
    fun onSubcategorySelected(section: SectionsEntity) {
        val category = section.mainCategory
        // Scoping the provider to requireActivity gives the activity's shared instance, so other
        // fragments of the same activity see the same popup state; requireActivity throws if the
        // fragment is detached.
        ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
            .setPopupState(CategoryNavigationInfo(category.catId, category.path, category.name))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixed sample data: one Sports main item with six subcategory items, the last of which
        // repeats the Sports ID 38 with a lowercase path.
        val sportsSection = SectionsEntity(
            MenuItemEntity(
                0, "news_menu", 38, "Sports",
                "category", "", "", "/Sports", ""
            ),
            mutableListOf(
                MenuItemEntity(
                    0,
                    "news_menu",
                    89904,
                    "World",
                    "category",
                    "",
                    "",
                    "/world",
                    ""
                ),
                MenuItemEntity(
                    0,
                    "news_menu",
                    22,
                    "Opinion",
                    "category",
                    "",
                    "",
                    "/opinion",
                    ""
                ),
                MenuItemEntity(
                    3,
                    "news_menu",
                    160171,
                    "Bright",
                    "category",
                    "",
                    "",
                    "/bright",
                    ""
                ),
                MenuItemEntity(
                    4,
                    "news_menu",
                    145337,
                    "Life",
                    "category",
                    "",
                    "",
                    "/page/life",
                    ""
                ),
                MenuItemEntity(
                    5,
                    "news_menu",
                    47,
                    "Art",
                    "category",
                    "",
                    "",
                    "/bright/arts-culture",
                    ""
                ),
                MenuItemEntity(
                    6,
                    "news_menu",
                    38,
                    "Sports",
                    "category",
                    "",
                    "",
                    "/sports",
                    ""
                )
            )
        )

        // Three rows. The same sportsSection object sits at the first and third positions, so any
        // change to its mutable subcategory list shows in both. The middle World row has an empty
        // subcategory list.
        val sections: List<SectionsEntity> = listOf(
            sportsSection,
            SectionsEntity(
                MenuItemEntity(
                    0,
                    "news_menu",
                    89904,
                    "World",
                    "category",
                    "",
                    "",
                    "/world",
                    ""
                ), mutableListOf<MenuItemEntity>()
            ),
            sportsSection
        )

        // --- Now set up RecyclerView ---
        val adapter =
            CategoryAdapter(this, sections)

        // Relies on the binding set in onCreateView; the cast throws if the binding's root view is
        // not a RecyclerView.
        val recyclerView: RecyclerView =
            binding!!.rootView as RecyclerView
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                recyclerView.getContext()
            )
        )
        recyclerView.setAdapter(adapter)
    }
}
