package com.android.billingclient.api;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): product-details callback. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
