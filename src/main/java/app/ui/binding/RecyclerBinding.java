/*
 * Pairs a ConstraintLayout root with its RecyclerView; both are stored as given, and nothing here
 * looks them up or checks them.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import v8.a_2;

public final class RecyclerBinding implements a_2 {
    public final ConstraintLayout root;
    public final RecyclerView recyclerList;

    public RecyclerBinding(ConstraintLayout root, RecyclerView recyclerList) {
        this.root = root;
        this.recyclerList = recyclerList;
    }
}
