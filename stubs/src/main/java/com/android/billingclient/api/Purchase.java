package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): an owned purchase, read from Play's purchase JSON
 * (productId or productIds, purchaseToken, purchaseState 4 = pending, acknowledged). */
public class Purchase {
    private final JSONObject json;
    private boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
        // A purchase JSON with no acknowledged field counts as unacknowledged here; the library's
        // isAcknowledged reads a missing field as true.
        acknowledged = json.optBoolean("acknowledged", false);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    /** Older name of getProducts(). */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * The acknowledgePurchase call in this stub sets this flag on the held object; a library
     * Purchase keeps the value its JSON gave.
     */
    void acknowledge() {
        acknowledged = true;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
