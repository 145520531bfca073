// Kind 4 of onboard.SubscriptionObserver: the debug TestJsonFormatActivity's post observer, code
// from another version that needs a class this app doesn't hold (ContentItem with headers);
// only TestJsonFormatActivity creates it, and no app code starts that activity. Kept outside the
// build for good (README).

package onboard

import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import org.jsoup.Jsoup
import model.ContentItem
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity

private fun libraryCopies(kind: Int, target: Any, value: Any?): Any? = when (kind) {
            4 -> {
                val pwrap = value as PostWrapper?
                val activity = target as TestJsonFormatActivity
                // The item list is rebuilt from scratch on each emission. Row one is the article
                // id wrapped in an h2, then one row per content item, all with viewType 37.
                if (pwrap != null) {
                    activity.items = ArrayList()
                    var header = SimplePostModel()
                    header.viewType = 37
                    header.htmlElement = Jsoup.parse("<h2>" + activity.articleId + "</h2>")
                        .selectFirst("h2")
                    activity.items.add(header)
                    // Content must be parsed before contentItems is read.
                    pwrap.parseContent()
                    for (sch in pwrap.contentItems) {
                        header = SimplePostModel()
                        header.viewType = 37
                        header.htmlElement = (sch as ContentItem).headers
                        activity.items.add(header)
                    }
                    // The whole list was replaced, so the adapter is refreshed in full.
                    activity.adapter.notifyDataSetChanged()
                }
            }

    else -> null
}
