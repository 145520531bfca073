/*
 * Numerical-scale question view made of a RecyclerView plus low and high labels inflated from its
 * layout, with an adapter built from the colour scheme. colorScheme has to be assigned before the
 * click listener is set.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import O7.NumericalAdapter
import O7.NumericalItemClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroNumericalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private val lowLabel: TextView
    private val highLabel: TextView

    private var adapter: NumericalAdapter? = null

    /**
     * Every assignment builds and installs a new NumericalAdapter, and null removes the adapter. A
     * listener set earlier stays on the replaced adapter, so it must be set again afterwards.
     */
    var colorScheme: MicroColorScheme? = null
        set(value) {
            field = value
            adapter = value?.let { NumericalAdapter(it) }.also { recyclerView.adapter = it }
        }

    init {
        // With this as root, inflate attaches the layout's children here and returns this, so the
        // lookups below search this view.
        View.inflate(context, R.layout.talsano_micro_numerical_question_layout, this).apply {
            recyclerView = findViewById(R.id.talsano_numerical_recycler_view)
            lowLabel = findViewById(R.id.talsano_numerical_low_message)
            highLabel = findViewById(R.id.talsano_numerical_high_message)
        }
    }

    /**
     * Applies only while an adapter exists, which setting colorScheme creates. A listener passed
     * while adapter is null is not stored anywhere.
     */
    fun setOnNumericalItemClickListener(listener: NumericalItemClickListener?) {
        adapter?.apply {
            onNumericalItemClickListener = listener
        }
    }
}
