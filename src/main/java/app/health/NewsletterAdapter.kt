package app.health

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener
import notifications.NotificationClickHandler

/**
 * The newsletters of a home newsletter-list section (EdsComponentAdapter), one row per node that
 * kept its newsletter: its name and short description, with its logo in thumbnail mode
 * ([useThumbnails]). A tap opens the node's link through the section's [listener]
 * (NotificationClickHandler kind 12).
 */
class NewsletterAdapter(
    val nodes: List<NodeWrapper>,
    val listener: PostActionListener,
    val useThumbnails: Boolean,
) : RecyclerView.Adapter<NewsletterAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.iv_newsletter_logo)
        val name: TextView = view.findViewById(R.id.tv_newsletter_name)
        val description: TextView = view.findViewById(R.id.tv_newsletter_description)
    }

    override fun getItemCount(): Int = nodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_eds_newsletter_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val node = nodes[position]
        // The section keeps only nodes whose newsletter list is not empty.
        val newsletter = node.newsletterData.newsletters.first()
        holder.name.text = newsletter.name
        holder.description.text = newsletter.descriptionShort.ifEmpty { newsletter.description }
        if (useThumbnails) {
            holder.logo.visibility = View.VISIBLE
            Glide.with(holder.logo).load(newsletter.logoSmallUrl).into(holder.logo)
        } else {
            holder.logo.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(NotificationClickHandler(12, this, node))
    }
}
