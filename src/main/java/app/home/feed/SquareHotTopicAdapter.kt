package app.home.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.m2_2
import app.home.TopNewsFragment
import com.bumptech.glide.o_2
import com.lorlevex.news.R

class SquareHotTopicAdapter(
	private val context: Context, listener: TopNewsFragment?, glide: o_2
) : HotTopicAdapter(listener, glide) {
	/**
	 * Binding and clicks come from the parent class. Only the inflated layout differs, using the
	 * stored context.
	 */
	override fun onCreateViewHolder(group: ViewGroup, viewType: Int): m2_2 = HotTopicViewHolder(
		this,
		LayoutInflater.from(context).inflate(R.layout.item_hot_topic_square, group, false)
	)
}
