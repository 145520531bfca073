// Statements of ResetPasswordFragment's reset-result observer from another version of onboarding,
// where the reset page sat inside an OnboardSignUpFragment that moved on to its success page
// (toSuccessFragment) once the link was sent again, and the first request's success called the
// parent view model's getAccountInfo. In this version OnboardFragment hosts the reset page directly
// and no such fragment, page or OnboardViewModel member exists; the page shows the sent-link text.
// Kept outside the build for good (README).
package app.signup

private fun ResetPasswordFragment.otherVersions() {
                        (parentFragment?.parentFragment as? OnboardSignUpFragment)?.toSuccessFragment()
                        parentViewModel?.getAccountInfo()
}
