/*
 * A row of the cancel-subscription list: type picks its view type in SettingsAdapter, and selected
 * tracks a checkbox. Equality and hashing use only text, subtitle and selected, so type and
 * iconRes never affect comparison, and two rows that differ only in those count as equal.
 */
package app.account;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

public final class CancelReasonItem {
    public int type;
    public String text;
    public int iconRes;
    public String subtitle;
    public boolean selected;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CancelReasonItem.class != obj.getClass()) {
            return false;
        }
        CancelReasonItem other = (CancelReasonItem) obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.appendObject(this.text, other.text);
        equalsBuilder.appendObject(this.subtitle, other.subtitle);
        // Because selected takes part in equality, an item with the flag flipped is unequal to an
        // otherwise identical item.
        equalsBuilder.appendBoolean(this.selected, other.selected);
        return equalsBuilder.isEquals;
    }

    @Override
    public final int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.appendObject(this.text);
        hashCodeBuilder.appendObject(this.subtitle);
        hashCodeBuilder.appendBoolean(this.selected);
        return hashCodeBuilder.parseParentheses;
    }
}
