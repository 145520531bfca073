package app.dispatch3

import android.content.Intent
import androidx.fragment.app.Fragment
import app.repository.AuthRepository
import app.util2.AppUtils
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.auth.CheckEmailConfirmedResponse
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.top.SimplePost
import listeners.PostActionListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handler whose job is chosen by [kind], acting for [owner]. Kind 28: the post actions of the
 * latest-news list (LatestNewsFragment, through MultiViewAdapter's rows): a row opens the post, the
 * casts icon its audio, the share count the share sheet and the comment count the comments.
 * Kind 12: the answer to the account screen's e-mail check (ClickRouter, owner the AuthRepository):
 * the account's verified status (its rank) takes the server's "confirmed" value.
 */
class MultiCallbackHandler(@JvmField val owner: Any?, @JvmField val kind: Int) : PostActionListener, Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (kind == 12) {
            val body = response.body() as CheckEmailConfirmedResponse?
            if (response.isSuccessful && body != null && body.status == "ok") {
                (owner as AuthRepository).sessionStore.setStatus(body.confirmed)
            }
        }
    }

    /** A failed check changes nothing: the account keeps its status until the next check. */
    override fun onFailure(call: Call<Any?>, t: Throwable) {}

    private val fragment: Fragment get() = owner as Fragment

    override fun onSectionPostClicked(sectionType: String, post: Post) {
        (fragment.activity as? HomeActivity)?.openPostDetail(
            post.userId, false, false, sectionType, post.postLink, true, emptyList<Post>(),
        )
    }

    override fun onSectionPostOpened(sectionType: String, post: Post) {
        (fragment.activity as? HomeActivity)?.openPostCastDetail(false, post.userId, post.audio?.url)
    }

    override fun onSimplePostClicked(post: SimplePost) {
        val context = fragment.context ?: return
        context.startActivity(Intent.createChooser(AppUtils.createShareIntentPlain(post.title, post.link), null))
    }

    override fun onSimplePostPositioned(post: SimplePost, position: Int) {
        (fragment.activity as? HomeActivity)?.openComments(post.postId, post.link, post.title, position)
    }
}
