package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.article.PostItemBuilder
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.EETWebService
import com.lorlevex.news.server.Result
import kotlinx.coroutines.Dispatchers

/**
 * The content of a page the app shows from a post (a settings page such as About Us, opened by
 * its post id): the post's details are fetched and turned into the article screen's rows.
 */
class ArticleRepository(val api: EETWebService) {

    /**
     * Loading, then Success with the rows PostItemBuilder makes of the post, or Error when the
     * request fails or has no body. Id 0 (none set yet) stays Loading and requests nothing.
     */
    fun getArticleContent(postId: Long): LiveData<Result<List<Any?>>> = liveData(Dispatchers.IO) {
        emit(Result.Loading)
        if (postId == 0L) return@liveData
        emit(
            try {
                val data = api.getPostDetailsJson("", 3, "android", postId).execute().body()
                if (data == null) {
                    Result.Error()
                } else {
                    val post = PostWrapper(data.convertToPost())
                    post.authors = data.convertPostAuthors()
                    val builder = PostItemBuilder()
                    builder.buildItems(post, data, null, false, false, null, null, false, "")
                    Result.Success(builder.items.toList())
                }
            } catch (e: Exception) {
                Result.Error(e)
            }
        )
    }
}
