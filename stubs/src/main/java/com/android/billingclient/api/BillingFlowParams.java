package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (com.android.billingclient:billing 7.x): what a purchase flow buys. */
public final class BillingFlowParams {
    final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Only the first product is kept, and an empty list leaves it null, where the
            // library's build throws.
            productId = list.isEmpty() ? null : list.get(0).productDetails.getProductId();
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            productId = skuDetails.getSku();
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * Drops the offer token, which the library keeps.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
