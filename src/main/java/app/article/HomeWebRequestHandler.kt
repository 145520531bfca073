/*
 * Holds a web resource request and, once its load result arrives, opens that request's URL in the
 * host when the host is a HomeActivity; for any other host nothing happens.
 */
package app.article

import android.net.Uri
import android.webkit.WebResourceRequest
import com.lorlevex.news.features.home.HomeActivity
import app.util2.LoadResult
import app.holder.TaggedHolder

class HomeWebRequestHandler : TaggedHolder {

    val host: androidx.fragment.app.FragmentActivity
    val request: WebResourceRequest

    /**
     * Passes an empty label, and a null uri throws NullPointerException before either field is
     * set.
     */
    constructor(host: androidx.fragment.app.FragmentActivity, request: WebResourceRequest, uri: Uri?) : super(
        host, "", uri!!
    ) {
        this.host = host
        this.request = request
    }

    constructor(host: androidx.fragment.app.FragmentActivity, request: WebResourceRequest, label: String, uri: Uri?) : super(
        host, label, uri!!
    ) {
        this.host = host
        this.request = request
    }

    override fun onLoaded(result: LoadResult) {
        if (host is HomeActivity) {
            val activityHome = host
            activityHome.openWebPage(request.url.toString(), "")
        }
    }
}
