package app.offer;

import android.view.View;

/**
 * The large centred text row; the adapter fixes its text size when it creates it.
 */
public final class CenterTextLargeViewHolder extends CenterTextViewHolder {

    public CenterTextLargeViewHolder(View itemView) {
        super(itemView);
    }
}
