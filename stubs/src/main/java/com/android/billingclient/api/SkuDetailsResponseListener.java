package com.android.billingclient.api;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): SKU-details callback (deprecated API). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
