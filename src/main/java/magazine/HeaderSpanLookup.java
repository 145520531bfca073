package magazine;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int headerSpan;

    /**
     * headerSpan is stored as given and returned only for position 0.
     */
    public HeaderSpanLookup(int headerSpan) {
        this.headerSpan = headerSpan;
    }

    @Override
    public final int getSpanSize(int position) {
        // Only the first position takes the configured span; all others take 1.
        if (position == 0) {
            return headerSpan;
        }
        return 1;
    }
}
