/*
 * Shape-choice question view built like the numerical one: a RecyclerView and left and right
 * labels from its layout, with a ShapeAdapter made from the colour scheme. colorScheme has to be
 * set before the click listener.
 */
package com.talsano.surveys.presentation.question.shape.micro

import R7.ShapeAdapter
import R7.ShapeItemClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private val leftLabel: TextView
    private val rightLabel: TextView

    private var adapter: ShapeAdapter? = null

    /**
     * Assigning replaces the adapter with a fresh ShapeAdapter, or with none for null, so any
     * listener given before must be set again.
     */
    var colorScheme: MicroColorScheme? = null
        set(value) {
            field = value
            adapter = value?.let { ShapeAdapter(it) }.also { recyclerView.adapter = it }
        }

    init {
        // inflate returns this as the root, so findViewById looks among the children just
        // attached.
        View.inflate(context, R.layout.talsano_micro_shape_question_layout, this).apply {
            recyclerView = findViewById(R.id.talsano_shape_recycler_view)
            leftLabel = findViewById(R.id.talsano_shape_low_message)
            rightLabel = findViewById(R.id.talsano_shape_high_message)
        }
    }

    /**
     * Applies only while an adapter exists, which setting colorScheme creates. A listener passed
     * while adapter is null is not stored anywhere.
     */
    fun setOnShapeItemClickListener(listener: ShapeItemClickListener?) {
        adapter?.apply {
            onShapeItemClickListener = listener
        }
    }
}
