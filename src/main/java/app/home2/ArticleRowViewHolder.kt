/*
 * Row holder that keeps its ReadersStoriesAdapter and SevenViewBinding; the binding's a field,
 * cast to ConstraintLayout, is passed as the item view.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.SevenViewBinding

class ArticleRowViewHolder(
    val adapter: ReadersStoriesAdapter,
    val binding: SevenViewBinding
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
