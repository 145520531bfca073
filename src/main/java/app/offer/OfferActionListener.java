/*
 * Callbacks for offer screen actions: choosing a product offer, restore, close, retry and a
 * completed purchase. Skip and dismiss do nothing unless overridden.
 */
package app.offer;

import com.android.billingclient.api.ProductDetails;

public interface OfferActionListener {

   void onOfferSelected(ProductDetails pd, String productId, String alternateToken, String offerToken);

   default void onSkip() {
   }

   default void onDismiss(){

   }

   void onRestore();

   void onClose();

   void onRetry();

   void onPurchaseComplete(long skuId, String action);
}
