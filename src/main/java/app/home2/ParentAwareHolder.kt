/*
 * Pairs a row view with an EdsNodeAdapter kept as parent.
 */
package app.home2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ParentAwareHolder(val parent: EdsNodeAdapter, view: View) : RecyclerView.ViewHolder(view) {
}
