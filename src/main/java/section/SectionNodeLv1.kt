package section

import com.lorlevex.news.features.dortadex.v2.Post
import com.lorlevex.news.server.json.dortadex.GetHomeDortaDexResponse

/**
 * A top-level section of the DortaDex home page, with its sub-sections, posts and resolved title
 * style and background colours.
 */
data class SectionNodeLv1(
    val id: String?,
    val nodeLv2s: List<SectionNodeLv2>,
    val isLoadMore: Boolean?,
    val sectionStyle: GetHomeDortaDexResponse.RawNodeLv1.SectionStyle?,
    val title: String?,
    val link: String?,
    val term: GetHomeDortaDexResponse.Term?,
    val posts: List<Post>,
    val textAlign: Int,
    val textSize: Int,
    val bgColor: String,
    val bgColorDark: String
)
