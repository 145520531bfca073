/*
 * Handles two kinds of result for the settings fragment, chosen by id: id 0 takes a nullable
 * domain and sets the screen name and help center address, and any other id stores a count taken
 * from a list of actions.
 */
package app.homesettings

import app.pipa.state.PipaAction

@Suppress("UNCHECKED_CAST")
class HelpUrlCallback(val fragment: HomeSettingsFragment, val id: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (id) {
            0 -> {
                // A null domain stores an empty screen name and falls through to the default help
                // center.
                val domain = p1 as String?
                fragment.mLastScreenName = domain ?: ""
                // Regional domains get their own help center.
                fragment.helpCenterUrl = when (domain) {
                    "ca.news-site.example" -> "https://help.ca.news-site.example/hc/en-us"
                    "uk.news-site.example" -> "https://help.uk.news-site.example/hc/en-us"
                    else -> "https://help.news-site.example/hc/en-us"
                }
                return Unit
            }
            else -> {
                val list = p1 as List<PipaAction>
                for (pipaAction in list) {
                    // Each type 5 action overwrites activeCount, so the last match in the list
                    // wins; with no match the old value stays.
                    if (pipaAction.type == 5) {
                        fragment.activeCount = pipaAction.count
                    }
                }
                return Unit
            }
        }
    }
}
