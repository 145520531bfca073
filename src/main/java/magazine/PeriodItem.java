package magazine;

import androidx.annotation.NonNull;

/**
 * One entry of the magazine period spinner: the edition month key (such as 201904, or empty for all
 * editions) and its label.
 */
public final class PeriodItem {
    @NonNull
    public final String id;

    @NonNull
    public final String label;

    /** Returns the label, which the spinner's ArrayAdapter shows. */
    @NonNull
    @Override
    public final String toString() {
        return this.label;
    }

    public PeriodItem(@NonNull String id, @NonNull String label) {
        this.id = id;
        this.label = label;
    }
}
