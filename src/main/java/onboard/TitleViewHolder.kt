/*
 * Holds a row view for title or loading items, built from a LoadingItemBinding's root or from a
 * plain view.
 */
package onboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingItemBinding
import com.lorlevex.news.R

class TitleViewHolder: RecyclerView.ViewHolder {
    constructor(binding: LoadingItemBinding) : super(binding.root)
    constructor(view: View) : super(view)
    constructor(itemView: View, viewType: Int) : super(itemView) {
        // Type 7 looks up no view, type 8 uses R.id.textView and any other type uses R.id.title;
        // if that id is missing, the cast throws.
        val textView = when (viewType) {
            7 -> null
            8 -> itemView.findViewById(R.id.textView) as TextView
            else -> itemView.findViewById(R.id.title) as TextView
        }
    }
}
