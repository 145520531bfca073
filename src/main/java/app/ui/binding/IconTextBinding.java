/*
 * Holds a ConstraintLayout root, two image views and a title text view; the constructor stores
 * them as given, with no lookup or null check in this class.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import v8.a_2;

public final class IconTextBinding implements a_2 {
    public final ConstraintLayout root;
    public final ImageView icon1;
    public final ImageView icon2;
    public final TextView titleView;

    public IconTextBinding(ConstraintLayout root, ImageView icon1, ImageView icon2, TextView titleView) {
        this.root = root;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.titleView = titleView;
    }
}
