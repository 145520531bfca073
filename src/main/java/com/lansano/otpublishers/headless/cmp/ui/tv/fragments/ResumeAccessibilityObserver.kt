/*
 * Moves or clears focus on the vendor list screen once the observed owner reaches ON_RESUME, and
 * ignores every other lifecycle event. The branch fixed at construction picks between
 * vendorDetailTVFragment, googleVendorDetailTVFragment and the list's three action buttons. The
 * detail branches choose one target view, mark it important for accessibility, and post c_2 on it
 * after 1000 ms.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.braze.ui.inappmessage.views.c_2
import com.lansano.otpublishers.headless.Internal.CommonUtils

// branch selects which resume handler of the vendor list fragment runs
class ResumeAccessibilityObserver(val fragment: TvVendorFragment, val branch: Int) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (this.branch) {
            0 -> {
                run {
                    val vf = this.fragment
                    if (event == Lifecycle.Event.ON_RESUME) {
                        val vdf = vf.vendorDetailTVFragment
                        // updateFocusState runs before the target is chosen, so the visibility and
                        // text checks below see whatever state it leaves.
                        vdf.updateFocusState()

                        // Candidates are tried in order and the first match wins: consentCard if
                        // visible, then legIntCard, then tvPolicyUrl or tvPolicyLiUrl if their
                        // text is non-empty. Example: consentCard gone, legIntCard visible and
                        // both URLs filled gives legIntCard. With both cards hidden and no URL
                        // text, nothing is posted.
                        val target: View? =
                            when {
                                vdf.consentCard.visibility == View.VISIBLE -> vdf.consentCard
                                vdf.legIntCard.visibility == View.VISIBLE -> vdf.legIntCard
                                !CommonUtils.isNullOrEmpty(vdf.tvPolicyUrl.text.toString()) -> vdf.tvPolicyUrl
                                !CommonUtils.isNullOrEmpty(vdf.tvPolicyLiUrl.text.toString()) -> vdf.tvPolicyLiUrl
                                else -> null
                            }

                        target?.let {
                            it.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                            it.postDelayed(c_2(it, 6), 1000L)
                        }
                    }
                }
            }
            1 -> {
                run {
                    val vf = this.fragment
                    if (event == Lifecycle.Event.ON_RESUME) {
                        val gvd = vf.googleVendorDetailTVFragment
                        // Same choice with only two candidates, consentCard then tvPolicyUrl.
                        // legIntCard and tvPolicyLiUrl are not checked here, and c_2 gets 7
                        // instead of 6.
                        val target: View? =
                            when {
                                gvd.consentCard.visibility == View.VISIBLE -> gvd.consentCard
                                !CommonUtils.isNullOrEmpty(gvd.tvPolicyUrl.text.toString()) -> gvd.tvPolicyUrl
                                else -> null
                            }
                        target?.let {
                            it.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                            it.postDelayed(c_2(it, 7), 1000L)
                        }
                    }
                }
            }
            2 -> {
                run {
                    val vf = this.fragment
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // Branch 2 only drops focus from the reject, accept and confirm buttons,
                        // so none of them keeps focus after a resume.
                        vf.btnVlReject.clearFocus()
                        vf.btnVlAccept.clearFocus()
                        vf.btnVlConfirm.clearFocus()
                    }
                }
            }
            3 -> {
                run {
                    val vf = this.fragment
                    if (event == Lifecycle.Event.ON_RESUME) {
                        vf.vendorDetailTVFragment.onResumeFocus()
                    }
                }
            }
            else -> {
                run {
                    val vf = this.fragment
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // Unlike branch 1, this default branch refreshes
                        // googleVendorDetailTVFragment's focus state without choosing or posting
                        // any target.
                        vf.googleVendorDetailTVFragment.updateFocusState()
                    }
                }
            }
        }
    }
}
