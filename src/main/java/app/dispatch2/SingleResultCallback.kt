package app.dispatch2

import app.analytics.PageTrackingAttributes
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2

/**
 * The post-button tracker of the feed screens: a tap on a post's share, comment or audio button
 * goes to [session] (the tracking repository) as an element_clicked event, with the page
 * attributes that [configProvider] gives at that moment and the post's id.
 */
class SingleResultCallback(@JvmField val session: d_2, @JvmField val configProvider: Function0<*>) {
    fun trackButtonClick(postId: Long, elements: String, elementsDetail: String) {
        val article = configProvider.invoke() as PageTrackingAttributes
        article.post_id = postId
        session.n(elements = elements, elementsDetail = elementsDetail, article = article)
    }
}
