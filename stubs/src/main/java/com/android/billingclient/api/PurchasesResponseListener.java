package com.android.billingclient.api;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): owned-purchases callback. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
