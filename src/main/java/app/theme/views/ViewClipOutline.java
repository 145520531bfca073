/*
 * Outline provider that serves two view types, chosen by kind. Kind 0 gives a CircleImageView a
 * circular outline, and any other kind takes the outline from a Chip's background.
 */
package app.theme.views;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.chip.ChipBackground;

import com.google.android.material.chip.Chip;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewClipOutline extends ViewOutlineProvider {

    public final int kind;
    public final View view;

    public ViewClipOutline(View view, int i) {
        this.kind = i;
        this.view = view;
    }


    @Override
    public final void getOutline(View view, Outline outline) {

        switch (kind) {
            case 0: {

                // The cast requires that kind 0 was paired with a CircleImageView. The geometry
                // comes from the stored view, while the BACKGROUND fallback uses the view
                // argument.
                CircleImageView circleImageView = (CircleImageView) this.view;
                if (circleImageView.t) {
                    ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
                } else {
                    Rect rect = new Rect();
                    circleImageView.b.roundOut(rect);
                    // roundOut widens the bounds to whole pixels, and the corner radius is half
                    // the width, so a 100 by 100 rect gets radius 50 and forms a full circle.
                    outline.setRoundRect(rect, rect.width() / 2.0f);
                }
                break;

            }
            default: {
                ChipBackground chipBackground = ((Chip) this.view).e;
                if (chipBackground != null) {
                    chipBackground.getOutline(outline);
                } else {
                    // With no chip background, the outline is given zero alpha.
                    outline.setAlpha(0.0f);
                    return;
                }
                break;
            }
        }

    }

}
