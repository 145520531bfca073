package app.home2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder of a home section whose list is set up once when it is created (the newsletter
 * row): binding it has nothing more to do.
 */
class HorizontalSectionHolder(view: ConstraintLayout) : RecyclerView.ViewHolder(view)
