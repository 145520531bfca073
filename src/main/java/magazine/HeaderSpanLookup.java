package magazine;

import androidx.recyclerview.widget.i0_2;

public final class HeaderSpanLookup extends i0_2 {
    public final int headerSpan;

    /**
     * headerSpan is stored as given and returned only for position 0.
     */
    public HeaderSpanLookup(int headerSpan) {
        super(0, false);
        this.headerSpan = headerSpan;
    }

    @Override
    public final int m(int position) {
        // Only the first position takes the configured span; all others take 1.
        if (position == 0) {
            return headerSpan;
        }
        return 1;
    }
}
