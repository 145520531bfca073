package app.health

import android.view.View
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.view.TapFriendlySwipeRefreshLayout

/**
 * The health screen's observer of its view model, picked by [kind]: 0 shows the page's sections
 * (and keeps, for each post, the posts of its section for the detail screen); 1 follows the load
 * state, showing the progress layout while a first load runs and ending the pull-to-refresh
 * spinner when a load is done.
 */
class HomeResultHandler(private val fragment: HealthFragment, private val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val sections = value as List<NodeWrapper>
                fragment.postsByInstanceId = sections.flatMap { node ->
                    val posts = node.getAllPosts()
                    posts.map { it.instanceId to posts }
                }.toMap()
                fragment.edsSectionAdapter.submitList(sections)
            }
            else -> {
                val loading = value as Boolean
                val binding = fragment.binding ?: return null
                val refreshLayout = binding.overlay as TapFriendlySwipeRefreshLayout
                binding.root.visibility = if (loading && !refreshLayout.isRefreshing) View.VISIBLE else View.GONE
                if (!loading) refreshLayout.isRefreshing = false
            }
        }
        return null
    }
}
