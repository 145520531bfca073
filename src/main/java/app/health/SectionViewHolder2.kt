/*
 * Row holder pairing a SectionItemAdapter with its VideoPlayerBinding; the binding root must be a
 * LinearLayout, since it is cast to one to become the item view.
 */
package app.health

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideoPlayerBinding

class SectionViewHolder2 : RecyclerView.ViewHolder{
    constructor(adapter: SectionItemAdapter, binding: VideoPlayerBinding) : super(binding.root as LinearLayout) {
        this.adapter = adapter
        this.binding = binding
    }

    val adapter: SectionItemAdapter
    val binding: VideoPlayerBinding
}
