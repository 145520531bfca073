package com.braze.ui.contentcards.view;

import android.view.View;

import com.android.billingclient.api.ProductDetails;

import app.offer.OfferActionListener;
import app.offer.OfferProductViewHolder;

/**
 * Click listener of kind 9: selects a product row's product for purchase, through the offer screen
 * that owns the row's adapter.
 */
public final class ProductClickListener implements View.OnClickListener {
    public final OfferProductViewHolder holder;
    public final ProductDetails product;
    public final String productId;
    public final int kind;

    public ProductClickListener(OfferProductViewHolder holder, ProductDetails product, String productId, int kind) {
        this.holder = holder;
        this.product = product;
        this.productId = productId;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((OfferActionListener) holder.adapter.fragment).onOfferSelected(product, productId, null, null);
    }
}
