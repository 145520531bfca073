// Kind 3 of BackPressedCallback: code from another version of the app (its DortaDex channel
// screen); no app code creates this kind. Kept outside the build for good (README).
package devoptions

import app.dortadex.DortaDexChannelFragment

private fun otherVersions(from: Int, fragment: Any?, arg: Any?): Any? = when (from) {
            3 -> {
                ViewFinder.getCallback(StringCallback::class.java, fragment as DortaDexChannelFragment)?.onResult(null)
            }
            else -> null
}
