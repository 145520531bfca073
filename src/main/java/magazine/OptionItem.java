/*
 * Pairs a numeric option id with a label. toString returns the label, so ArrayAdapter-backed
 * spinners show it.
 */
package magazine;

import androidx.annotation.NonNull;

public final class OptionItem {
    public final int optionId;

    @NonNull
    public final String label;

    @NonNull
    @Override
    public final String toString() {
        return this.label;
    }

    public OptionItem(int optionId, @NonNull String label) {
        this.optionId = optionId;
        this.label = label;
    }
}
