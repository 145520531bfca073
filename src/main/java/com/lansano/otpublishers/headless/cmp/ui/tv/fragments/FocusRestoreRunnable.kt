/*
 * Runs one of two deferred steps for a FilterSelectionListener. Branch 0 marks sdkListBack
 * important for accessibility; any other branch focuses the view that the layout manager's B
 * returns for focusIndex and sends it accessibility event 8, doing nothing if that is null.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View

class FocusRestoreRunnable(val fragment: FilterSelectionListener, val branch: Int) : Runnable {
  override fun run() {
    when (this.branch) {
      0 -> {
        run {
          val fl = this.fragment
          fl.sdkListBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
      }
      else -> {
        run {
          val fl = this.fragment
          val holder = fl.sdkList.layoutManager?.B(fl.focusIndex)
          holder?.let {
            it.requestFocus()
            it.sendAccessibilityEvent(8)
          }
        }
      }
    }
  }
}
