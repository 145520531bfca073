/*
 * Works the same as the hot-topic adapter but with a square tile layout; only view creation
 * changes, so binding, diffing and openPost come from HotTopicAdapter. It inflates with the
 * constructor's context rather than the parent's.
 */
package app.home.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.TopNewsFragment
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R

class SquareHotTopicAdapter(
	private val context: Context, listener: TopNewsFragment?, glide: RequestManager
) : HotTopicAdapter(listener, glide) {
	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder = HotTopicViewHolder(
		this,
		LayoutInflater.from(context).inflate(R.layout.item_hot_topic_square, group, false)
	)
}
