// Kind 1 of app.util2.LinkSpan (its onClick and updateDrawState branches): code from another
// version of the app (deep links handled through ResultCallback2 and MultiRoleHandler); no app
// code creates this kind (the app makes kind 0). Kept outside the build for good (README).
package app.util2

import app.player.ResultCallback2
import app.dispatch2.MultiRoleHandler
import app.util3.AppUtils

private fun otherVersionsOnClick(kind: Int, source: Any?, payload: Any?): Any? = when (kind) {
            1 -> {
                val originalUrl = (source as URLSpan).url
                val callback = payload as ResultCallback2
                val instrumentedCallback = MultiRoleHandler(23, callback, originalUrl, false)
                AppUtils.handleDeepLink(originalUrl, instrumentedCallback)
            }

            else -> null
}

private fun otherVersionsUpdateDrawState(kind: Int, paint: Any?, payload: Any?): Any? = when (kind) {
            1 -> {
                paint.color = paint.linkColor
                paint.isUnderlineText = false
            }

            else -> null
}
