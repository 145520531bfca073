/*
 * Shows a list whose first row is a header and whose other rows each show one SectionsEntity. A
 * category with no subcategories reports a tap straight to the fragment. A category with
 * subcategories expands in place into a nested list run by SectionAdapter. getItemCount adds one
 * row for the header, getItemViewType gives type 0 only at position 0, and onBindViewHolder
 * subtracts one to index items. The only state the adapter holds is expandedPosition, which
 * records the last expanded row so a second tap on it collapses it.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionsEntity
import onboard.TitleViewHolder
import app.health.SectionAdapter
import androidx.core.content.ContextCompat
import com.lorlevex.news.R
import com.lorlevex.news.databinding.ItemCategoryHeaderBinding
import com.lorlevex.news.databinding.ItemCategorySectionsBinding

/**
 * The fragment receives leaf-category selections and is also handed to each nested SectionAdapter;
 * items are read by index with a one-row offset because of the header.
 */
internal class CategoryAdapter(
    private val sectionClickListener: CategorySectionsFragment,
    private val items: List<SectionsEntity>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter position of the row the user last expanded, or -1 when none; only one position is
     * stored, so expanding another row overwrites it.
     */
    private var expandedPosition = -1

    /**
     * Only position 0 is the header type; with 3 items getItemCount is 4 and positions 1 to 3 all
     * return type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the item holder keeps
     * its binding so onBindViewHolder can reach the views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // 1. Bind the Section Header
                TitleViewHolder(
                    ItemCategoryHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
                )
            }

            else -> {
                // 2. Bind the Category/Subcategory Item
                BindingViewHolder(
                    ItemCategorySectionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The header holder fails this check, so nothing is bound for it here.
        if (holder is BindingViewHolder) {
            holder.binding.apply {
                val context = root.context

                // Position 0 is the header, so items are offset by one
                val currentItem = items[position - 1]

                tvCategoryName.text = currentItem.mainCategory.name
                // A leaf category has nothing to expand, so a tap reports it directly and the
                // chevron and nested list stay hidden.
                if (currentItem.subCategoryList.isEmpty()) {
                    root.setOnClickListener {
                        sectionClickListener.onSubcategorySelected(currentItem)
                    }
                    ivCategoryChevron.visibility = View.GONE
                    rvSubcategoryList.visibility = View.GONE
                } else {
                    // A new SectionAdapter and layout manager are created each time this row is
                    // bound.
                    val sectionAdapter: SectionAdapter =
                        SectionAdapter(sectionClickListener, currentItem)
                    rvSubcategoryList.layoutManager =
                        LinearLayoutManager(context)
                    rvSubcategoryList.adapter = sectionAdapter
                    tvCategoryName.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.background)
                    )
                    // Every bind starts the row collapsed, with the chevron at 0 degrees and the
                    // nested list gone.
                    ivCategoryChevron.rotation = 0f
                    ivCategoryChevron.visibility = View.VISIBLE
                    rvSubcategoryList.visibility = View.GONE

                    root.setOnClickListener {
                        // The position used here is the one captured when the row was bound;
                        // tapping the stored row collapses it and resets to -1, and tapping any
                        // other row stores it, shows the list and turns the chevron to 180
                        // degrees.
                        if (expandedPosition == position) {
                            expandedPosition = -1
                            rvSubcategoryList.visibility = View.GONE
                            ivCategoryChevron.rotation = 0f
                        } else {
                            expandedPosition = position
                            rvSubcategoryList.visibility = View.VISIBLE
                            ivCategoryChevron.rotation = 180f
                        }

                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 items give 6 rows.
        return items.size + 1 // Adjust the itemCount to include the header
    }
}
