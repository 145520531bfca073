package app.health

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding
import com.lansano.otpublishers.headless.UI.TVUI.adapter.f_2

class TvItemViewHolder(adapter: f_2, binding: ArticleRowBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    val binding: ArticleRowBinding
    val adapter: f_2

    init {
        this.adapter = adapter
        this.binding = binding
    }
}
