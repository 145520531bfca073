/*
 * Single scrolling wheel backed by a RecyclerView from its layout. setupView must come first,
 * since setWheelData and setNewValue do nothing while adapter is null. setNewValue then stores the
 * value's position in selectedIndex and passes it to layoutManager, and owners assign
 * onValueChanged.
 */
package com.talsano.surveys.presentation.question.date.micro

import K7.WheelPickerAdapter
import K7.WheelPickerScrollListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.X_2
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroWheelPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView = View.inflate(context, R.layout.talsano_micro_number_picker_layout, this).run {
        findViewById(R.id.talsano_wheel_recycler_view)
    }
    /**
     * The cast throws if the inflated RecyclerView's layout manager is null or not a
     * LinearLayoutManager.
     */
    val layoutManager = recyclerView.layoutManager as LinearLayoutManager

    var adapter: WheelPickerAdapter? = null
    val snapHelper: X_2 = X_2(0)

    var onValueChanged: ((String) -> Unit)? = null
    var selectedIndex = 0

    init {
        snapHelper.b(recyclerView)
        recyclerView.k(WheelPickerScrollListener(this, 0))
    }

    fun setupView(colorScheme: MicroColorScheme) {
        adapter = WheelPickerAdapter(colorScheme).also {
            recyclerView.adapter = it
        }
    }

    fun setWheelData(data: List<String>) {
        adapter?.apply {
            // Copying data means later edits to the caller's list do not reach the adapter;
            // notifyDataSetChanged then rebinds every row.
            items = ArrayList(data)
            notifyDataSetChanged()
        }
    }

    fun setNewValue(newValue: String) {
        val items = adapter?.items as List<String>?
        items?.apply {
            // indexOf gives the first matching position, or -1 when newValue is absent.
            selectedIndex = this.indexOf(newValue)
            layoutManager.D0(selectedIndex)
        }
    }
}
