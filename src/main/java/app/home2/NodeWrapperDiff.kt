package app.home2

import androidx.recyclerview.widget.DiffUtil

/** Diff callbacks of the feed's list adapters. */
object NodeWrapperDiff {
    /** Slideshow slides: one slide per image url; its contents are the same when the items are equal. */
    @JvmField
    val SLIDES = object : DiffUtil.ItemCallback<SlideItem>() {
        override fun areItemsTheSame(oldItem: SlideItem, newItem: SlideItem): Boolean = oldItem.imageUrl == newItem.imageUrl

        override fun areContentsTheSame(oldItem: SlideItem, newItem: SlideItem): Boolean = oldItem == newItem
    }
}
