package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client (com.android.billingclient:billing 7.x). No Play Store
 * here: products and prices come from billing-products.txt, and the user owns nothing and buys
 * nothing (a purchase flow ends as USER_CANCELED) unless a test adds a purchase with
 * {@link #addTestPurchase}. Callbacks run on the main thread, as Play delivers them.
 */
public final class BillingClient {
    private static final List<Purchase> testPurchases = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String[]> catalogue = loadCatalogue();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the user owns this purchase, and a purchase flow for its product returns it. */
    public static void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Here the client is ready at once, before the callback runs, and
        // onBillingServiceDisconnected is never called; the library connects to the Play Store
        // service and can report a disconnect.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // While connected, any feature counts as supported because the argument is not read; the
        // library answers per feature, with FEATURE_NOT_SUPPORTED for one it lacks.
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            String[] row = catalogue.get(p.productId);
            if (row != null && row[0].equals(p.productType)) {
                list.add(new ProductDetails(p.productId, row[0], phase(row)));
            }
        }
        whenReady(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list), () -> l.onProductDetailsResponse(disconnected(), new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            String[] row = catalogue.get(sku);
            if (row != null && row[0].equals(params.type)) {
                list.add(new SkuDetails(sku, phase(row).getFormattedPrice(), row[1].equals("-") ? "" : row[1]));
            }
        }
        whenReady(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), list), () -> l.onSkuDetailsResponse(disconnected(), null));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync(params.productType, l);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        List<Purchase> owned = owned(productType);
        whenReady(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned), () -> l.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase p : owned(productType)) records.add(new PurchaseHistoryRecord(p));
        whenReady(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records), () -> l.onPurchaseHistoryResponse(disconnected(), null));
    }

    /** Opens the (absent) purchase screen: it returns a test purchase of the product, or the user cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        Purchase bought = null;
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                if (p.getProducts().contains(params.productId)) bought = p;
            }
        }
        List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
        int code = bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        main.post(() -> listener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = byToken(params.purchaseToken);
        if (p != null) p.acknowledge();
        int code = p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        whenReady(() -> l.onAcknowledgePurchaseResponse(result(code)), () -> l.onAcknowledgePurchaseResponse(disconnected()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = byToken(params.purchaseToken);
        if (p != null) testPurchases.remove(p);
        int code = p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        whenReady(() -> l.onConsumeResponse(result(code), params.purchaseToken), () -> l.onConsumeResponse(disconnected(), params.purchaseToken));
    }

    private void whenReady(Runnable ok, Runnable notConnected) {
        main.post(ready ? ok : notConnected);
    }

    private static List<Purchase> owned(String productType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                // A test purchase counts as owned only when its first product is listed in
                // billing-products.txt with the asked type; the queries never return any other
                // purchase.
                String[] row = p.getProducts().isEmpty() ? null : catalogue.get(p.getProducts().get(0));
                if (row != null && row[0].equals(productType)) list.add(p);
            }
        }
        return list;
    }

    private static Purchase byToken(String token) {
        synchronized (testPurchases) {
            for (Purchase p : testPurchases) {
                if (p.getPurchaseToken().equals(token)) return p;
            }
        }
        return null;
    }

    private static ProductDetails.PricingPhase phase(String[] row) {
        BigDecimal price = new BigDecimal(row[2]);
        // The formatted price is the file's amount after a dollar sign, whatever the currency,
        // where Play formats by locale and currency; the micros are exact, so 4.99 gives 4990000.
        return new ProductDetails.PricingPhase(price.movePointRight(6).longValue(), "$" + row[2], row[1].equals("-") ? "" : row[1]);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /** product id -> {type, period, price}. */
    private static Map<String, String[]> loadCatalogue() {
        Map<String, String[]> map = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("/billing-products.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 4 && !f[0].startsWith("#")) map.put(f[0], new String[]{f[1], f[2], f[3]});
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even with no listener set, where the library's build throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";
    }
}
