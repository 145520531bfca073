package com.lansano.otpublishers.headless.UI.TVUI.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.health.ArticleClickListener
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

/**
 * The health screen's book carousel. Its [d] rows (a multiple of the books) cycle through the
 * posters of the books in [e], so the list keeps scrolling past its real items; a tap opens the
 * row's book through [c], named by the section's component id [b].
 */
class BookCarouselAdapter(
    @JvmField val b: String,
    @JvmField val e: List<Post>,
    @JvmField val d: Int,
    @JvmField val c: PostActionListener,
) : RecyclerView.Adapter<BookCarouselAdapter.PosterHolder>() {

    class PosterHolder(val poster: ImageView) : RecyclerView.ViewHolder(poster)

    override fun getItemCount(): Int = d

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterHolder =
        PosterHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_eds_book_carousel_item, parent, false) as ImageView
        )

    override fun onBindViewHolder(holder: PosterHolder, position: Int) {
        // Row n shows book n modulo the number of books.
        val index = position % e.size
        Glide.with(holder.poster).load(e[index].poster).into(holder.poster)
        holder.poster.setOnClickListener(ArticleClickListener(this, index))
    }
}
