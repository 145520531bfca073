/*
 * Holds one row for HomeSectionAdapter2 whose binding field a must be a FrameLayout that serves as
 * the item view. The row has a nullable post field and attaches its click listener once, in init.
 */
package app.home2

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lorlevex.news.server.json.golang.Post

class PostViewHolder2(
    val parentAdapter: HomeSectionAdapter2,
    val binding: FiveViewBinding
) : RecyclerView.ViewHolder(binding.a as FrameLayout) {

    var post: Post? = null

    init {
        itemView.setOnClickListener(PostClickListener3(0, this, parentAdapter))
    }

}
