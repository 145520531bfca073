/*
 * Shows a node's posts in a ViewPager2 carousel sized to a configured aspect ratio, with dot
 * indicators and previous/next controls. bind takes the first node, keeps up to 8 posts when its
 * carousel flag is on and 1 otherwise, sizes the pager, builds the dots, wires the controls,
 * reuses one HomeSectionAdapter across binds and submits the list. The page-change callback
 * registered in init keeps the dots and control alpha in step with the selected page. bind must
 * store aspectRatio before sizing, because applyAspectRatio reads the field, possibly later from a
 * posted runnable.
 */
package app.home2

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.home.feed.HomeSectionAdapter
import app.ui.binding.PhotoBlockContainerBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper

class CarouselViewHolder2(
    private val parent: EdsNodeAdapter,
    internal val binding: PhotoBlockContainerBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Created on the first bind and kept afterwards, so a rebind swaps the list, not the adapter.
     */
    private var adapter: HomeSectionAdapter? = null
    /**
     * Held as "w:h" text and parsed in applyAspectRatio, which may run after bind returns.
     */
    private var aspectRatio: String = "16:9"

    init {
        // Registered once per holder rather than per bind, so rebinding does not stack callbacks.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicators(position)
                updateArrows(position)
            }
        })
    }

    fun bind(nodeWrapper: NodeWrapper) {
        // With no nodes bind returns early, leaving whatever the previous bind put on screen.
        val node = nodeWrapper.nodes?.firstOrNull() ?: return
        val config = node.meta
        val isAutoPlay = config?.enableCarousel == true
        val titleSettings = config?.textSettings ?: emptyList()
        // A node without the carousel flag shows only its first post as a single fixed page.
        val limit = if (isAutoPlay) 8 else 1
        val postsToUse = node.posts?.take(limit) ?: emptyList()

        aspectRatio = config?.aspectRatio ?: "16:9"

        val parentContainer = binding.nestedScrollableHost
        val width = parentContainer.width
        // Before layout the width is 0, so sizing is deferred with post until the container has
        // been measured.
        if (width > 0) {
            applyAspectRatio(width)
        } else {
            parentContainer.post { applyAspectRatio(parentContainer.width) }
        }

        binding.viewPager.isUserInputEnabled = isAutoPlay

        if (isAutoPlay) {
            setupIndicators(postsToUse.size)
        } else {
            // btnLeft holds the indicator dots, so a single-post node is left with none.
            binding.btnLeft.removeAllViews()
        }

        // The controls need both the node's flag and the parent's autoPlay. blockTitle steps back
        // one page and viewAll forward one, each stopping at the ends.
        if (isAutoPlay && parent.autoPlay) {
            binding.blockTitle.visibility = View.VISIBLE
            binding.viewAll.visibility = View.VISIBLE

            binding.blockTitle.setOnClickListener {
                val currentPos = binding.viewPager.currentItem
                if (currentPos > 0) {
                    binding.viewPager.currentItem = currentPos - 1
                }
            }

            binding.viewAll.setOnClickListener {
                val currentPos = binding.viewPager.currentItem
                // postsToUse is captured from this bind, so the upper bound is this bind's list
                // size.
                if (currentPos < postsToUse.size - 1) {
                    binding.viewPager.currentItem = currentPos + 1
                }
            }
        } else {
            binding.blockTitle.visibility = View.GONE
            binding.viewAll.visibility = View.GONE
        }

        if (adapter == null) {
            adapter = HomeSectionAdapter(parent.listener, parent.glide, titleSettings.toMutableList())
        }

        // Reassigned on every bind because the adapter may have been created with an earlier
        // node's settings.
        adapter?.extra = titleSettings
        adapter?.sectionType = nodeWrapper.resolveCompId()

        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 0
        // The dots are set directly rather than left to the page-change callback.
        updateIndicators(0)

        // The controls are updated in the commit callback because updateArrows reads itemCount,
        // which reflects the new list only once submitList has committed it.
        adapter?.submitList(postsToUse) { updateArrows(0) }
    }

    /**
     * Sets the pager's height from the width and aspectRatio. With a width of 1080, "4:3" gives
     * 810, while "16:9", a zero part, a non-number or a missing colon all give 1080*9/16 = 607.
     * The pager's layout params must be FrameLayout.LayoutParams or the cast fails.
     */
    fun applyAspectRatio(containerWidth: Int) {
        val ratioParts = aspectRatio.split(":")
        val containerHeight: Int

        if (ratioParts.size == 2) {
            val wRatio = ratioParts[0].toFloatOrNull()
            val hRatio = ratioParts[1].toFloatOrNull()

            if (wRatio != null && hRatio != null) {
                // A zero part would give a zero height or a division by zero, so it falls back to
                // 16:9.
                containerHeight = if (wRatio == 0f || hRatio == 0f) {
                    containerWidth * 9 / 16
                } else {
                    (containerWidth * hRatio / wRatio).toInt()
                }
            } else {
                containerHeight = containerWidth * 9 / 16
            }
        } else {
            containerHeight = containerWidth * 9 / 16
        }

        binding.viewPager.updateLayoutParams<FrameLayout.LayoutParams> {
            width = containerWidth
            height = containerHeight
        }
    }

    /**
     * Dot count 0 or 1 clears the dots, an unchanged count keeps the existing ones, and any other
     * count rebuilds them and marks the first as active.
     */
    private fun setupIndicators(size: Int) {
        if (size <= 1) {
            binding.btnLeft.removeAllViews()
            return
        }
        if (binding.btnLeft.childCount == size) return

        binding.btnLeft.removeAllViews()

        for (i in 0 until size) {
            val dot = AppCompatImageView(itemView.context).apply {
                // 8dp converted to pixels for this screen; at density 2.0 this gives 16px.
                val dotSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, itemView.context.resources.displayMetrics
                ).toInt()

                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, itemView.context.resources.displayMetrics
                    ).toInt()
                    marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, itemView.context.resources.displayMetrics
                    ).toInt()
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            binding.btnLeft.addView(dot)
        }
        updateIndicators(0)
    }

    /**
     * Marks only the dot at current as active; with no dots the loop does nothing.
     */
    fun updateIndicators(current: Int) {
        for (i in 0 until binding.btnLeft.childCount) {
            binding.btnLeft.getChildAt(i).setBackgroundResource(
                if (i == current) R.drawable.circle_indicator_active else R.drawable.circle_indicator_inactive
            )
        }
    }

    /**
     * Dims the previous control at the first page and the next control at the last. With 3 items,
     * page 0 dims only the previous control and page 2 only the next. With 1 item both are dimmed,
     * since 0 is both first and last.
     */
    fun updateArrows(current: Int) {
        if (!parent.autoPlay) return
        val total = adapter?.itemCount ?: return
        val lastPosition = total - 1

        if (current <= 0) {
            binding.blockTitle.alpha = 0.3f
        } else {
            binding.blockTitle.alpha = 1.0f
        }

        if (current >= lastPosition) {
            binding.viewAll.alpha = 0.3f
        } else {
            binding.viewAll.alpha = 1.0f
        }
    }
}
