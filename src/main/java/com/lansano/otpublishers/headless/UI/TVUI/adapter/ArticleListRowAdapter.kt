package com.lansano.otpublishers.headless.UI.TVUI.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickHandler
import app.health.TvItemViewHolder
import app.ui.binding.ArticleRowBinding
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import de.hdodenhof.circleimageview.CircleImageView
import listeners.PostActionListener
import notifications.NotificationClickHandler

/**
 * The posts below the lead card of a home article list (EdsComponentAdapter's
 * article-list-new section): each row shows the post's title and its first author. A tap on
 * the row opens the post as a post of [node]'s section; a tap on the author opens the author
 * (its term id, NotificationClickHandler kind 8), through the section's listener [d].
 */
class ArticleListRowAdapter(
    val node: NodeWrapper,
    val posts: List<Post>,
    @JvmField val d: PostActionListener,
) : RecyclerView.Adapter<TvItemViewHolder>() {

    override fun getItemCount(): Int = posts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eds_article_list_row, parent, false)
        val binding = ArticleRowBinding(
            view as ConstraintLayout, view, view.findViewById<EETDivider>(R.id.divider),
            view.findViewById<CircleImageView>(R.id.iv_author_avatar), view.findViewById<TextView>(R.id.tv_title),
            view.findViewById<TextView>(R.id.tv_author_name),
        )
        return TvItemViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: TvItemViewHolder, position: Int) {
        val post = posts[position]
        val binding = holder.binding
        val avatar = binding.btnLeft as CircleImageView
        val authorName = binding.articleRowList as TextView
        (binding.btnRight as TextView).text = post.postTitle
        holder.itemView.setOnClickListener(ClickHandler(d, post, node.resolveCompId(), 1))
        val author = post.authors.firstOrNull()
        if (author == null) {
            avatar.visibility = View.GONE
            authorName.visibility = View.GONE
            return
        }
        avatar.visibility = View.VISIBLE
        authorName.visibility = View.VISIBLE
        authorName.text = author.name
        Glide.with(avatar).load(author.avatar).into(avatar)
        avatar.setOnClickListener(NotificationClickHandler(8, this, author))
        authorName.setOnClickListener(NotificationClickHandler(8, this, author))
    }
}
