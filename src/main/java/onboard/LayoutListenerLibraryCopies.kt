// Kinds 1-5 of onboard.LayoutListener: kinds 2, 3 and 4 are second copies of appcompat code
// (CascadingMenuPopup, StandardMenuPopup, AppCompatSpinner) that the library on the class path holds;
// kinds 1 and 5 are a view's and a popup's layout callbacks that need classes this app
// doesn't hold (SizeTrackingView, SignUpViewModel with anchorView). No app code creates these kinds.
// Kept outside the build for good (README).

package onboard

import androidx.appcompat.widget.AppCompatSpinner as PopupSpinner
import app.eventbatch.SignUpViewModel
import androidx.appcompat.view.menu.CascadingMenuPopup as CascadingMenu
import androidx.appcompat.view.menu.StandardMenuPopup as StandardMenu
import app.util.LibraryAccess
import widget.SizeTrackingView

/**
 * Casts target for the kind and shows, repositions or dismisses it after a layout pass; an unknown
 * kind returns null.
 */
private fun libraryCopies(kind: Int, target: Any): Any? = when (kind) {
            1 -> {
                val link = target as SizeTrackingView
                // The view's current height and width are stored before applySize runs.
                link.viewHeight = link.height
                link.viewWidth = link.width
                link.applySize()
            }

            2 -> {
                val sheet = target as CascadingMenu
                // The private field mShowingMenus is read by name; nothing happens while the popup
                // is hidden, the list is empty or the first window is modal.
                val items = LibraryAccess.get<List<CascadingMenu.CascadingMenuInfo>>(sheet, "mShowingMenus")
                if (sheet.isShowing() && items.size > 0) {
                    val item = items[0]
                    if (!item.window.isModal) {
                        val menuLayout = LibraryAccess.get<View?>(sheet, "mShownAnchorView")
                        // While the anchor is still on screen, every cascaded window is shown
                        // again; an anchor that is gone or hidden dismisses the whole popup.
                        if (menuLayout != null && menuLayout.isShown) {
                            for (item in items) {
                                item.window.show()
                            }
                        } else {
                            sheet.dismiss()
                        }
                    }
                }
            }

            3 -> {
                val sheet = target as StandardMenu
                // This applies the same rule as kind 2 to the single window held in mPopup.
                val items = LibraryAccess.get<androidx.appcompat.widget.MenuPopupWindow>(sheet, "mPopup")
                if (sheet.isShowing() && !items.isModal) {
                    val menuLayout = LibraryAccess.get<View?>(sheet, "mShownAnchorView")
                    if (menuLayout != null && menuLayout.isShown) {
                        items.show()
                    } else {
                        sheet.dismiss()
                    }
                }
            }

            4 -> {
                val sheet = target as PopupSpinner
                // When getInternalPopup reports the popup as not showing, mPopup is shown with the
                // spinner's text direction and text alignment.
                if (!LibraryAccess.call<Boolean>(LibraryAccess.call<Any>(sheet, "getInternalPopup"), "isShowing")) {
                    val targetAnchorView = LibraryAccess.get<Any>(sheet, "mPopup")
                    LibraryAccess.call<Unit>(targetAnchorView, "show", sheet.textDirection, sheet.textAlignment)
                }
                val viewTreeObserver = sheet.viewTreeObserver ?: return
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            5 -> {
                val sheet = target as SignUpViewModel
                val targetAnchorView = sheet.anchorView
                // getGlobalVisibleRect writes the visible area into sheet.visibleRect; the layout
                // is updated before show, and a detached or fully hidden anchor dismisses the
                // popup instead.
                if (targetAnchorView.isAttachedToWindow && targetAnchorView.getGlobalVisibleRect(sheet.visibleRect)) {
                    sheet.updateLayout()
                    sheet.show()
                } else {
                    sheet.dismiss()
                }
            }

    else -> null
}
