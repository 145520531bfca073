package app.subscription

import com.android.billingclient.api.ProductDetails

/**
 * Receives the subscription products that a product details query found, keyed by product id;
 * a response code other than 0 comes with null products.
 */
fun interface SubscriptionManager {
    fun onProductsLoaded(responseCode: Int, products: Map<String, ProductDetails>?)
}
