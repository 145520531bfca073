package app.handlers

import app.home.CategoryNavigationInfo
import app.home.HomeNewsFragment

/**
 * A function on behalf of its owner, picked by kind. kind 28: the home pager follows the pending
 * category navigation of the shared home view model, selecting that category's tab when it has
 * one (a null value, the cleared state, selects nothing).
 */
class OwnerLambda(private val owner: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            28 -> {
                val fragment = owner as HomeNewsFragment
                fragment.selectItem(value as CategoryNavigationInfo?, fragment.menuItems)
            }
        }
    }
}
