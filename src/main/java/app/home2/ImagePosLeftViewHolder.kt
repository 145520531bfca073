package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.SevenViewBinding

/** An article row of NewsListAdapter with its image on the left (item_eds_article_row_image_pos_left_item). */
class ImagePosLeftViewHolder(
    val adapter: NewsListAdapter,
    val binding: SevenViewBinding,
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
