/*
 * Adds one boolean to the nested saved state, written as an int after the parent's data.
 */
package app.cast.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.articles.SavedStateCreator;
import app.customview.NestedSavedState;

/**
 * Saved view state that also keeps a boolean flag.
 */
public final class SavedState extends NestedSavedState {

    public static final Parcelable.Creator<SavedState> CREATOR =
            new SavedStateCreator(10);

    public boolean enabled;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Must read in the same order writeToParcel writes; 1 means true and any other int means
        // false.
        enabled = source.readInt() == 1;
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt((enabled) ? 1 : 0);
    }
}
