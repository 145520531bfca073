/*
 * Persists a fetched post-details payload into local storage. Authors are saved first. If a post
 * with the same id is already stored and has a non-empty subtitle, it is updated in place through
 * three field updates and a category update. Otherwise the payload is converted and inserted
 * whole, keeping the stored share, like and comment counts. Both paths request comment counts and
 * queue SectionClickListener jobs on the repository executor, with one extra job for paid content.
 * Finally, the post-author links are written, and so is a Profile built from the category when one
 * is given.
 */
package app.repository

import android.net.Uri
import android.text.TextUtils
import app.model.Post2
import app.model.PostCount
import app.model.Profile
import com.google.gson.Gson
import com.lorlevex.news.server.json.RawCategory
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import dao.CategoryUpdate
import app.bridge3.PostContentUpdate
import dao.PostInfoUpdate
import app.bridge3.PostSettingsUpdate
import util.Logger2
import db.queries.ConnectionAction

internal class PostDetailsSaveTask(
    private val post: RawPostDetailsJsonData,
    private val repository: NewsRepository,
    private val category0: RawCategory?,
    private val postId: Long,
    private val category: RawCategory?,
) {

    suspend fun execute() {
        // Inside this block, postDao, categoryDao and joinPostAuthors resolve against
        // localDataSource.
        with(repository.localDataSource) {
            val executor = repository.executor
            if (post.authorList != null) {
                val authors = post.authorList.map { it.convertToAuthor() }
                val authorDao = repository.postDatabase.getCacheDao()
                // Authors are written with operation code 3 before the post itself, whichever
                // branch follows.
                Logger2.performBlocking(authorDao.database, false, true, ConnectionAction(3, authorDao, authors))
            }

            val existingPost: Post2? = postDao.findPost(post.id)
            // A stored post with a subtitle is updated field by field instead of being replaced.
            if (existingPost != null && !TextUtils.isEmpty(existingPost.subtitle)) {
                val gson = Gson()
                val content = gson.toJson(post.content)
                val terms = post.terms
                // Terms and categories are merged into one HashSet, so a category that appears in
                // both lists is kept once under RawCategory equality. A null list adds nothing.
                val set = if (terms != null) HashSet(terms) else HashSet<RawCategory>()

                val categories = post.categories
                if (categories != null) {
                    set.addAll(categories)
                }

                val terms1 = gson.toJson(set)
                val videoUrl = post.featuredVideoUrl
                val audioUrl = post.featuredAudioUrl
                val featuredImageCaption = post.featuredImageCaption
                val shareImageUrl = post.shareImage
                val remoteId = post.id
                Logger2.performBlocking(
                    postDao.database, false, true,
                    PostContentUpdate(
                        content,
                        videoUrl,
                        audioUrl,
                        featuredImageCaption,
                        shareImageUrl,
                        remoteId, terms1
                    )
                )

                val tags = gson.toJson(post.countries)
                // Both values default to an empty string and are always passed to
                // PostSettingsUpdate, so a missing template or webview_url is written as empty.
                // The in-memory existingPost is changed only when the payload has a value.
                var webview_url: String? = ""
                var contentType: String? = ""
                if (!TextUtils.isEmpty(post.template)) {
                    contentType = post.template
                    existingPost.contentType = contentType
                }
                if (!TextUtils.isEmpty(post.webview_url)) {
                    webview_url = post.webview_url
                    existingPost.extra1 = webview_url
                }
                Logger2.performBlocking(
                    postDao.database, false, true,
                    PostSettingsUpdate(
                        tags, contentType, post.id, webview_url, post.squareImage,
                        post.enableComment, post.noAds, post.noRecommendation, post.noUpdateDate
                    )
                )

                // liveInfo stays an empty string when the payload has none, instead of a
                // serialized null.
                var liveInfo = ""
                if (post.liveInfo != null) {
                    liveInfo = gson.toJson(post.liveInfo)
                }
                val articleType = post.articleType
                val liveChatUrl = post.liveChatUrl
                Logger2.performBlocking(
                    postDao.database, false, true,
                    PostInfoUpdate(
                        articleType, liveChatUrl, liveInfo, post.id,
                    )
                )

                repository.fetchCommentCounts(post.id)
                // Job code 1 is queued for every post. Job code 0 is queued only for paid content.
                executor.execute(SectionClickListener(repository, post.id, 1))
                if (post.isPaidContent) {
                    executor.execute(SectionClickListener(repository, post.id, 0))
                }

                // This uses the constructor's postId rather than post.id, together with the
                // primary category name and the names built from post.terms only.
                Logger2.performBlocking(
                    postDao.database, false, true,
                    CategoryUpdate(postId, category0?.name, RawCategory.getCats(post.terms), 1)
                )
            } else {
                val converted = post.convertToPost()

                if (existingPost != null) {
                    // Counts from the stored post overwrite those in the converted post, so a
                    // refresh does not reset share, like and comment totals. If either side has no
                    // PostCount, the converted counts stay unchanged.
                    val existingPostCount: PostCount? = existingPost.postCount
                    if (existingPostCount != null) {
                        val newPostCount: PostCount? = converted.postCount
                        newPostCount?.shareCount = existingPostCount.shareCount
                        newPostCount?.likeCount = existingPostCount.likeCount
                        newPostCount?.commentCount = existingPostCount.commentCount
                    }
                }
                postDao.insertPost(converted)

                repository.fetchCommentCounts(post.id)
                executor.execute(SectionClickListener(repository, post.id, 1))
                if (post.isPaidContent) {
                    executor.execute(SectionClickListener(repository, post.id, 0))
                }
            }
            // This part runs after either branch.
            val postAuthors = post.convertPostAuthors()
            joinPostAuthors(postAuthors)
            category?.let {
                // Category fields map onto Profile as follows: id to type, slug to name, name to
                // email, link to phone, and imgUrl to country.
                val profile = Profile().apply {
                    type = it.id
                    name = it.slug
                    email = it.name
                    phone = it.link
                    if (TextUtils.isEmpty(phone)) {
                        city = "/"
                    } else {
                        city = phone?.let { link -> Uri.parse(link)?.path }
                    }
                    country = it.imgUrl
                }
                val categoryDao = categoryDao
                // The Profile is written through the category DAO with operation code 7.
                Logger2.performBlocking(categoryDao.db, false, true, ConnectionAction(7, categoryDao, profile))
            }
        }
    }
}
