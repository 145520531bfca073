/*
 * Reacts only to the ON_RESUME lifecycle event, working on the detailFragment of
 * TvPreferenceCenterFragment. Mode 0 picks a control in the details pane, makes it important for
 * accessibility and posts delayed work on it; any other mode refreshes the details list.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.braze.ui.inappmessage.views.c_2

class LifecycleResumeObserver(
    val owner: TvPreferenceCenterFragment,
    val mode: Int,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (mode) {
            0 -> {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // If detailFragment is null, this step is skipped, while the other mode's !!
                    // throws.
                    owner.detailFragment?.run {
                        // Pick the first visible control of the details pane to receive accessibility focus.
                        val view =
                            when {
                                // The checks run in order, so when IS_PARTNERS_LINK is true the
                                // partners link wins even if the accept button is visible; json
                                // and every button checked before the chosen one must be non-null.
                                json!!.optBoolean("IS_PARTNERS_LINK") ->
                                    partnersLink

                                acceptButton!!.visibility ==
                                    View.VISIBLE -> acceptButton

                                rejectButton!!.visibility ==
                                    View.VISIBLE -> rejectButton

                                moreButton!!.visibility ==
                                    View.VISIBLE -> moreButton

                                else -> null
                            }

                        view?.apply {
                            importantForAccessibility =
                                View.IMPORTANT_FOR_ACCESSIBILITY_YES
                            // The c_2 task runs on the chosen view one second after the resume.
                            postDelayed(
                                c_2(this, 8),
                                1000L,
                            )
                        }
                    }
                }
            }

            else -> {
                if (event == Lifecycle.Event.ON_RESUME) {
                    owner.detailFragment!!.refreshList()
                }
            }
        }
    }
}
