package section

import com.lorlevex.news.features.dortadex.v2.Post
import com.lorlevex.news.server.json.dortadex.GetHomeDortaDexResponse

/**
 * A sub-section of a DortaDex home page section, with its posts.
 */
data class SectionNodeLv2(
    val posts: List<Post>,
    val isLoadMore: Boolean?,
    val title: String?,
    val term: GetHomeDortaDexResponse.Term?
)
