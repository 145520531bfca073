package app.app.click

import android.view.View
import app.health.SectionAdapter
import app.home.CategorySectionsFragment
import app.model.SectionsEntity

/**
 * A tap on a subcategory row of [adapter] (kind 1: the subcategory list of
 * CategorySectionsFragment) opens the subcategory at [position] as a category of its own.
 */
class SectionItemClickListener(
    private val adapter: SectionAdapter,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val subcategory = (adapter.listener as SectionsEntity).subCategoryList[position]
        (adapter.items as CategorySectionsFragment).onSubcategorySelected(SectionsEntity(subcategory, mutableListOf()))
    }
}
