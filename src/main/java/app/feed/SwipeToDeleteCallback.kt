/*
 * Lets HistoryAdapter rows be swiped left only; a red strip with a "REMOVE" label is painted
 * behind the row as it moves, and a completed swipe deletes that row's history entry through the
 * repository reached from the adapter's listener. The label layout is measured once in init and
 * reused on every draw.
 */
package app.feed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.db.factory.Item
import history.HistoryAdapter

import kotlinx.coroutines.launch

class SwipeToDeleteCallback(
    context: FragmentActivity,
    private val swipeToDelete: HistoryAdapter
) : ItemTouchHelper.Callback() {

    private val background = ColorDrawable(0xFFE47878.toInt())

    private val textLayout: StaticLayout

    /**
     * Only left swipes are allowed; drag flags are 0 and onMove returns false, so rows cannot be
     * reordered.
     */
    private var swipeDirections = ItemTouchHelper.LEFT

    init {
        val deleteText = "REMOVE"
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // Scaled by screen density, for example 18 × 2.0 gives a 36 px label on a density-2
            // screen.
            textSize = 18f * context.resources.displayMetrics.density
        }
        val textWidth = textPaint.measureText(deleteText).toInt()
        // Width equals the measured text width, so the label stays on one line.
        textLayout = StaticLayout(
            deleteText, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
        )
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(0, swipeDirections)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * Deletes only when the adapter has a listener; the row at the swiped position is cast to Item
     * and its postId is deleted on the repository's own scope and dispatcher.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.absoluteAdapterPosition
        swipeToDelete.listener?.let { listener ->
            val item = swipeToDelete.currentList[position] as Item
            val historyViewModel = listener.historyViewModel
            val id = item.postId
            val repository = historyViewModel.trackingRepository
            repository.scope.launch(repository.dispatcher) {
                repository.deleteHistoryItem(id)
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val item = viewHolder.itemView
        val itemTop = item.top
        val itemHeight = item.height
        val itemRight = item.right

        // Centers the label vertically: a 100 px row with a 40 px label puts it 30 px below the
        // row top.
        val textY = itemTop + (itemHeight - textLayout.height) / 2
        val textX = itemRight - textLayout.width - 16

        // Negative dX means a left swipe; the strip covers the dX pixels revealed at the right
        // edge. Otherwise its bounds are empty, so nothing is drawn.
        if (dX < 0) {
            background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
        } else {
            background.setBounds(0, 0, 0, 0)
        }
        background.draw(c)

        // Keeps the label 16 px inside the strip's left edge until the strip is wide enough: with
        // right 1000, label width 80 and dX -50, textX is 904 and the strip edge plus 16 is 966,
        // so the label is drawn at 966.
        val finalTextX = maxOf(textX, item.right + dX.toInt() + 16)

        c.translate(finalTextX.toFloat(), textY.toFloat())
        textLayout.draw(c)
    }
}
