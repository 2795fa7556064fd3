package com.android.billingclient.api;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): acknowledge callback. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
