/*
 * Holds a SevenViewBinding row for ArticleListAdapter, using the binding's root cast to
 * ConstraintLayout as its item view.
 */
package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.SevenViewBinding

class ViewBindingHolder(val parent: ArticleListAdapter, val binding: SevenViewBinding) :
    RecyclerView.ViewHolder(binding.a as ConstraintLayout)
