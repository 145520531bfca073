/*
 * Shows the share sheet as a bottom-sheet dialog whose content is a Compose view. onCreate reads
 * the post arguments and builds a gift-share repository, onCreateView composes ShareSheetLambda
 * with this fragment, and onStart sets up the sheet behavior. peekRatio holds the half-expanded
 * height fraction. It is first set from the available gift count, then changed by ShareSheetLambda
 * as the share target changes, and applied through bottomSheet once that is set.
 */
package app.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.container.AppContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorlevex.news.R
import app.player.GiftShareRepository
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.sheet.SheetStateCallback

class SharePopupFragment : BottomSheetDialogFragment() {

    internal lateinit var args: SharePopupArgs
    lateinit var giftShareRepository: GiftShareRepository
    var bottomSheet: BottomSheetBehavior<*>? = null
    var peekRatio: Float = 0.87f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments. A missing post_id reads as
        // 0, and a missing title or link reads as empty.
        val postId = requireArguments().getLong("post_id")
        val title = requireArguments().getString("title").orEmpty()
        val link = requireArguments().getString("link").orEmpty()
        // A blank or missing image URL becomes null.
        val imageUrl = requireArguments().getString("image_url")?.takeIf { it.isNotBlank() }
        args = SharePopupArgs(postId, title, link, imageUrl)
        giftShareRepository = GiftShareRepository(AppContainer.Companion.instance!!.sharedPrefs)
        // With at least one gift available, the sheet opens at 0.87 of the height; with none, it
        // opens at 0.53.
        peekRatio = if (giftShareRepository.availableCount() > 0) 0.87f else 0.53f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent(composableLambdaInstance(-1258440409, true, ShareSheetLambda(this@SharePopupFragment, 0)) as @Composable () -> Unit)
        }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog or its sheet view is missing, setup stops here and bottomSheet stays null.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val sheetView = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheetView)
        bottomSheet = behavior
        val screenHeight = resources.displayMetrics.heightPixels
        sheetView.setBackgroundResource(R.drawable.bg_share_popup_sheet)
        val layoutParams = sheetView.layoutParams
        // The sheet fills the parent height and fitToContents is turned off, so the half-expanded
        // ratio alone sets how much is visible.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        sheetView.layoutParams = layoutParams

        behavior.apply {
            isFitToContents = false
            halfExpandedRatio = peekRatio
            // Because the collapsed state is skipped, dragging down from half-expanded goes
            // straight to hidden.
            skipCollapsed = true
            isHideable = true
            isDraggable = true
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            addBottomSheetCallback(SheetStateCallback(behavior, 1))
        }
    }

    override fun getTheme(): Int = R.style.SharePopupTheme
}
