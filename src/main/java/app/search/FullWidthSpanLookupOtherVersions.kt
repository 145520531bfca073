// Kind 5 of FullWidthSpanLookup: code from another version of the app (its DortaDex channel
// screen); no app code creates this kind. Kept outside the build for good (README).
package app.search

import app.dortadex.DortaDexChannelFragment

private fun otherVersions(kind: Int, fragment: Any?, position: Int): Any? = when (kind) {
            5->{
                val categoryAdapter = (fragment as DortaDexChannelFragment).categoryAdapter
                return when (categoryAdapter.getItemViewType(position)) {
                    68, 81, 95, 96 -> fullSpanSize
                    else -> 1
                }
            }

            else -> null
}
