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
import app.home2.ListItemHolder
import app.home2.PostCardBinder
import app.home2.PostCardBinder.bindAuthor
import app.home2.PostClickListener3
import com.bumptech.glide.Glide
import com.lansano.otpublishers.headless.databinding.EightViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.MenuLink
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener

/**
 * A node's small items, one kind per adapter: kind 0 lists a block title's header menu (MenuLink
 * rows, PostCardBinder.bindBlockTitle; a click opens the link), kind 1 the podcast cards
 * (NodeWrapper rows in ListItemHolder, EdsNodeAdapter; each shows its node's first post, and a
 * click opens that post in "section/podcast-cards").
 */
class SectionItemAdapter(val listener: PostActionListener, val kind: Int) :
    ListAdapter<Any, RecyclerView.ViewHolder>(if (kind == 0) DiffCallback.menuLinkCallback else DiffCallback.nodeCallback) {

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (kind == 0) return ItemHolder(inflater.inflate(R.layout.item_section_menu_link, parent, false))
        // The card's views in EightViewBinding's slots: a the root, b the thumbnail, c the title, d the author.
        val card = inflater.inflate(R.layout.item_section_podcast_card, parent, false)
        val binding = EightViewBinding(card, card.findViewById<ImageView>(R.id.iv_thumbnail), card.findViewById<TextView>(R.id.tv_title),
            card.findViewById<TextView>(R.id.tv_author_name), null, null, null, null)
        return ListItemHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (kind == 0) {
            val link = getItem(position) as MenuLink
            (view as TextView).text = link.title
            view.setOnClickListener { listener.onLinkClicked(link.link) }
            return
        }
        val binding = (holder as ListItemHolder).binding
        // A node without posts leaves its card empty.
        val post = (getItem(position) as NodeWrapper).posts?.firstOrNull() ?: return
        (binding.c as TextView).text = HtmlUtils.fromHtml(post.postTitle).toString()
        (binding.d as TextView).bindAuthor(null, post.authors.firstOrNull(), null)
        PostCardBinder.loadImage(Glide.with(view), post.thumbnail?.square ?: post.thumbNailMedium, binding.b as ImageView)
        view.setOnClickListener(PostClickListener3(3, this, post))
    }
}
