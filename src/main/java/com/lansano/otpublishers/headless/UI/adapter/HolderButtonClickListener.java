package com.lansano.otpublishers.headless.UI.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;

import com.android.billingclient.api.ProductDetails;

import app.offer.OfferActionListener;
import app.offer.OfferViewHolder;
import app.ui.videoplayer.VideoViewHolder;

/**
 * Click listener whose action depends on its kind: 4 turns a video's captions off (the on button
 * was tapped), 6 selects the offer of an offer row for purchase.
 */
public final class HolderButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;

    public HolderButtonClickListener(int kind, Object a, Object b, Object c, Object d) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public HolderButtonClickListener(Object a, Object b, Object c, Object d, int kind) {
        this(kind, a, b, c, d);
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4: {
                // a: the holder, b: its player, c: the captions-on button, d: the captions-off button.
                Player player = (Player) b;
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .setPreferredTextLanguage(null).build());
                ((VideoViewHolder) a).settings.hasSubtitles = false;
                ((AppCompatImageButton) c).setVisibility(View.GONE);
                ((AppCompatImageButton) d).setVisibility(View.VISIBLE);
                return;
            }
            case 6: {
                // a: the offer row, b: its product, c: the chosen offer's token (may be null),
                // d: the product code.
                OfferViewHolder holder = (OfferViewHolder) a;
                ((OfferActionListener) holder.adapter.fragment).onOfferSelected((ProductDetails) b, (String) d,
                        null, (String) c);
            }
        }
    }
}
