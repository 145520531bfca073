package app.signup

import android.widget.ImageView
import android.widget.TextView

/** Views faded out and faded in during a transition. */
data class TransitionViews(
    val fadeOutView: ImageView,
    val fadeOutTitle: TextView,
    val fadeOutAuthor: TextView,
    val fadeInView: ImageView,
    val fadeInTitle: TextView,
    val fadeInAuthor: TextView,
)
