/*
 * Value holder for a start and end integer pair, with equality, hashing and text all built from
 * both fields.
 */
package app.util2;

import app.dispatch2.HtmlUtils;

public final class SafeRange extends HtmlUtils {
    public final int safeEnd;
    public final int safeStart;

    public SafeRange(int safeStart, int safeEnd) {
        this.safeStart = safeStart;
        this.safeEnd = safeEnd;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof SafeRange)) {
            SafeRange successVar = (SafeRange) other;
            return this.safeStart == successVar.safeStart && this.safeEnd == successVar.safeEnd;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes 31*start + end, so (1, 2) hashes to 33, and equal ranges always hash equally.
        return Integer.hashCode(this.safeEnd) + Integer.hashCode(this.safeStart) * 31;
    }

    @Override
    public final String toString() {
        // For (1, 2) this renders as Success(safeStart=1, safeEnd=2).
        return "Success(safeStart=" + this.safeStart + ", safeEnd=" + this.safeEnd + ")";
    }
}
