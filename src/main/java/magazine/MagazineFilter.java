/*
 * Value object for the magazine filter selection: two indexes, an order index and a text. equals
 * and hashCode cover the same four fields, so filters that are equal hash the same. This lets
 * LiveData consumers and hashed collections treat equal selections as one.
 */
package magazine;

import androidx.annotation.NonNull;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

public final class MagazineFilter {
    public int filterIndex = 0;

    @NonNull
    public String filterText = "";
    public int categoryIndex;
    public int orderIndex;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MagazineFilter)) {
            return false;
        } else {
            MagazineFilter other = (MagazineFilter) o;
            EqualsBuilder builder = new EqualsBuilder();
            builder.appendInt(this.filterIndex, other.filterIndex);
            builder.appendInt(this.categoryIndex, other.categoryIndex);
            builder.appendInt(this.orderIndex, other.orderIndex);
            builder.appendObject(this.filterText, other.filterText);
            return builder.isEquals;
        }
    }

    /**
     * Appends the same four fields as equals, in a different order. That is enough for equal
     * filters to give equal hash codes.
     */
    @Override
    public final int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendInt(this.filterIndex);
        builder.appendObject(this.filterText);
        builder.appendInt(this.categoryIndex);
        builder.appendInt(this.orderIndex);
        return builder.hashCode();
    }
}
