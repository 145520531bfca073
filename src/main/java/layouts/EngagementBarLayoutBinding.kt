package layouts

import androidx.constraintlayout.widget.ConstraintLayout

/** An engagement bar inside a category article row, once its required children have been found. */
class EngagementBarLayoutBinding(val root: ConstraintLayout)
