/*
 * Holds a content item binding plus a section adapter callback that starts null.
 */
package app.home2

import androidx.recyclerview.widget.RecyclerView
import bindings.ContentItemBinding

class ContentHolder(val binding: ContentItemBinding) : RecyclerView.ViewHolder(binding.root) {
    var callback: HomeSectionAdapter? = null
}
