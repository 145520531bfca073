package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ho.ArticleTheme

/**
 * The bar in the article toolbar; the article screen sets its visibility and handles its taps, and
 * gives it the article's theme (the section a tap on it opens).
 */
class TopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var theme: ArticleTheme = ArticleTheme.DEFAULT

    fun setType(type: ArticleTheme) {
        theme = type
    }
}
