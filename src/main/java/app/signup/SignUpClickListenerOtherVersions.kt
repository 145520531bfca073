// A statement of SignUpClickListener kind 1 (Continue with Google) from another version of the
// sign-up page, whose tracking repository kept the page's current URL across the Google sign-in
// activity (setCurrentUrl). This version's tracking repository (d_2) keeps no such URL and nothing
// here reads one: the sign-in result is tracked with the attributes the page passes on. Kept
// outside the build for good (README).
package app.signup

private fun SignUpClickListener.otherVersions() {
                // The current URL is stored before the sign-in activity starts, while the fragment
                // still holds this article's info.
                fragment.trackingRepository.setCurrentUrl(fragment.articleInfo.current_url)
}
