package app.health

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import app.home2.DiffCallback
import app.home2.PostCardBinder
import app.home2.PostCardBinder.bindAuthor
import app.home2.PostClickListener3
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.MenuLink
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener

/**
 * A node's small items, one kind per adapter: kind 0 lists a block title's header menu (MenuLink
 * rows, PostCardBinder.bindBlockTitle; a click opens the link), kind 1 the podcast cards
 * (NodeWrapper rows, EdsNodeAdapter; each shows its node's first post, and a click opens that
 * post in "section/podcast-cards").
 */
class SectionItemAdapter(val listener: PostActionListener, val kind: Int) :
    ListAdapter<Any, RecyclerView.ViewHolder>(if (kind == 0) DiffCallback.menuLinkCallback else DiffCallback.nodeCallback) {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (kind == 0) R.layout.item_section_menu_link else R.layout.item_section_podcast_card
        return ItemHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (kind == 0) {
            val link = getItem(position) as MenuLink
            (view as TextView).text = link.title
            view.setOnClickListener { listener.onLinkClicked(link.link) }
            return
        }
        // A node without posts leaves its card empty.
        val post = (getItem(position) as NodeWrapper).posts?.firstOrNull() ?: return
        view.findViewById<TextView>(R.id.tv_title).text = HtmlUtils.fromHtml(post.postTitle).toString()
        view.findViewById<TextView>(R.id.tv_author_name).bindAuthor(null, post.authors.firstOrNull(), null)
        PostCardBinder.loadImage(Glide.with(view), post.thumbnail?.square ?: post.thumbNailMedium, view.findViewById<ImageView>(R.id.iv_thumbnail))
        view.setOnClickListener(PostClickListener3(3, this, post))
    }
}
