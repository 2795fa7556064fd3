package com.android.billingclient.api;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): consume callback. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
