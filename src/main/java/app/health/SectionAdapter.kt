/*
 * Adapter with two modes fixed by the constructor used: a list of NodeWrapper entries shown as
 * icon rows, or the sub-categories of a SectionsEntity shown as single text rows. The two
 * Any-typed fields hold different objects per mode and are cast back inside each branch on
 * viewType, so every method relies on the constructor's choice. onCreateViewHolder builds a
 * ConstraintViewHolder or a BindingViewHolder2 to match, and onBindViewHolder fills it and
 * attaches click handlers that receive this adapter or the wrapper.
 */
package app.health

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.app.click.SectionItemClickListener
import listeners.PostActionListener
import app.model.MenuItemEntity
import app.model.SectionsEntity
import app.ui.binding.ArticleRowBinding
import com.bumptech.glide.Glide
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import de.hdodenhof.circleimageview.CircleImageView
import notifications.NotificationClickHandler
import app.home.BindingViewHolder2
import app.home.CategorySectionsFragment
import androidx.viewbinding.ViewBindings as ViewFinder

class SectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mode 0: items must be a List of NodeWrapper entries, since getItemCount and onBindViewHolder
     * cast it that way; listener is kept as given.
     */
    constructor(items: List<*>, listener: PostActionListener) {
        viewType = 0
        this.items = items
        this.listener = listener
    }

    /**
     * Mode 1: the fragment is stored in items and the SectionsEntity in listener, so row data
     * comes from listener.subCategoryList, not from items.
     */
    constructor(sectionClickListener: CategorySectionsFragment, sectionItem: SectionsEntity) {
        viewType = 1
        items = sectionClickListener
        listener = sectionItem
    }

    val items: Any
    private val viewType: Int

    val listener: Any
    /**
     * Example: a SectionsEntity with three sub-categories gives three rows in mode 1; in mode 0
     * the count is the size of the NodeWrapper list.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (items as List<NodeWrapper>).size
            else -> (listener as SectionsEntity).subCategoryList.size

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // The holder's adapter is the one that created it; its items decide the last-row
                // check below.
                val holderLocal = holder as ConstraintViewHolder
                val wrapper: NodeWrapper = (items as List<NodeWrapper>).get(position)
                val adapter = holderLocal.adapter
                val binding = holderLocal.binding
                // blockTitle serves as the tappable row container: its context loads the banner
                // and it receives the click handler.
                val holderLocalBinding = binding.blockTitle as ConstraintLayout
                // articleRowList may be null, so wrapper.desc is shown only when that view exists.
                if (binding.articleRowList != null) {
                    val tvTitle: TextView = binding.articleRowList as TextView
                    tvTitle.setText(wrapper.desc)
                }

                val tvSubHealth = binding.btnRight as TextView
                tvSubHealth.setText(wrapper.title)

                // The banner is loaded with Glide into the CircleImageView only when
                // wrapper.banner is not null.
                wrapper.banner?.apply {
                    Glide.with(holderLocalBinding.context)
                        .load(this)
                        .into(binding.btnLeft as CircleImageView)
                }
                // A tap on the container passes 10, the wrapper and the adapter to
                // NotificationClickHandler.
                holderLocalBinding.setOnClickListener(
                    NotificationClickHandler(
                        10,
                        wrapper,
                        adapter
                    )
                )
                (binding.viewAll as EETDivider).visibility = if ((position) == (adapter.items as List<*>).size - 1) {
                    // With four wrappers, position 3 equals 4 - 1, so only that last row hides its
                    // divider while keeping its space.
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
            else -> {
                // Mode 1 rows come from the BindingViewHolder2 built in onCreateViewHolder, so
                // this cast matches.
                val holder = holder as BindingViewHolder2

                // The sub-category at this position supplies the text, and a tap reports this
                // adapter, the position and 1 to SectionItemClickListener.
                val sectionList: MenuItemEntity =
                    (listener as SectionsEntity).subCategoryList.get(position)
                (holder.binding.b as TextView).setText(sectionList.name)
                (holder.binding.b as TextView).setOnClickListener(
                    SectionItemClickListener(
                        this,
                        position,
                        1
                    )
                )
            }
        }
    }

    /**
     * Creation follows the constructor's mode, just as binding does; the viewType argument is not
     * read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = v_2.c(parent, "parent", R.layout.item_eds_icon_list_item_row, parent, false)
                // clickable_view is looked up but not required, so a null result goes into the
                // binding as is.
                val clickableView = ViewFinder.findChildViewById<View>(view, R.id.clickable_view)
                // Id reported when a required view is missing
                var missingId = R.id.divider_icon_list
                // Divider, avatar and category title are required; each id is stored in missingId
                // before its lookup so the error names the first one missing.
                val divider = ViewFinder.findChildViewById(view, R.id.divider_icon_list) as EETDivider?
                if (divider != null) {
                    missingId = R.id.iv_health_category_avatar
                    val avatar = ViewFinder.findChildViewById(view, R.id.iv_health_category_avatar) as CircleImageView?
                    if (avatar != null) {
                        missingId = R.id.tv_health_category
                        val category = ViewFinder.findChildViewById(view, R.id.tv_health_category) as TextView?
                        if (category != null) {
                            // tv_health_desc is optional as well: no missingId is set for it and
                            // null is accepted.
                            val desc = ViewFinder.findChildViewById(view, R.id.tv_health_desc) as TextView?
                            val binding = ArticleRowBinding(
                                view as ConstraintLayout,
                                clickableView,
                                divider,
                                avatar,
                                category,
                                desc
                            )

                            return ConstraintViewHolder(
                                adapter = this,
                                binding = binding
                            )
                        }
                    }
                }
                // Example: a layout lacking iv_health_category_avatar reaches here with missingId
                // set to that id and throws NullPointerException naming it.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> {
                val view = v_2.c(parent, "parent", R.layout.item_category_subcategory, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                // The sub-category layout's root must itself be a TextView, passed twice to
                // FiveViewBinding; any other root type fails this cast.
                val textView = view as TextView
                val binding = FiveViewBinding(textView, textView)

                return BindingViewHolder2(binding)
            }
        }

    }
}
