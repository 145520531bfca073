/*
 * Holds a restricted header's image and rental flag as a header state value.
 */
package app.videodetail

import app.news.views.WallType

data class RestrictedHeader(val featuredImage: String, val needRentalAccess: Boolean) : WallType() {
    override fun toString(): String =
        "Restricted(featuredImage=$featuredImage, needRentalAccess=$needRentalAccess)"
}
