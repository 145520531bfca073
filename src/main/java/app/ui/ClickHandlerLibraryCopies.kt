// Kinds 24 and 25 of ClickHandler: another version's channel and player screens, code that needs
// app.channel.ChannelFragment and app.player.PlayerFragment, which this app doesn't hold.
// No code in the build creates these kinds (DeveloperOptionsFragment's back, once created with 24,
// is its kind 26; NewsFeedObserver's 25 is app.account.ClickHandler's). Kept outside the build for
// good (README).
package app.ui

import app.channel.ChannelFragment
import app.player.PlayerFragment
import app.offer.StringCallback
import util.ViewFinder

private fun libraryCopies(kind: Int, target: Any): Any? = when (kind) {
            24 -> (ViewFinder.findParent(StringCallback::class.java, target as ChannelFragment) as StringCallback?)?.onResult(null)
            25 -> (ViewFinder.findParent(StringCallback::class.java, target as PlayerFragment) as StringCallback?)?.onResult(null)
            else -> null
        }
