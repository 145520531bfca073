package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The bar in the article toolbar; the article screen sets its visibility and handles its taps.
 */
class TopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
