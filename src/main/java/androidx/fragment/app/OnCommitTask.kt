package androidx.fragment.app

import app.signup.OnboardWelcomeFragment
import com.lorlevex.news.R

/**
 * Tasks run once a fragment transaction has committed; [kind] picks the body. Kind 7: the
 * onboarding welcome page, removed just before so that it is built again for the new screen
 * configuration, is added back to the onboarding container under the tag it was shown with
 * ("WelcomeFragment"). Its manager is read when the task is made, while the page is still in it.
 */
class OnCommitTask(private val owner: Any, private val kind: Int) : Runnable {
    private val manager = (owner as Fragment).parentFragmentManager

    override fun run() {
        when (kind) {
            7 -> manager.beginTransaction()
                .add(R.id.onboard_fragment_container_view, owner as OnboardWelcomeFragment, "WelcomeFragment")
                .commit()
        }
    }
}
