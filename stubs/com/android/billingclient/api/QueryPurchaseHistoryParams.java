// Stand-in for Play Billing's com.android.billingclient.api.QueryPurchaseHistoryParams (not served by any registry here).
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {

    private final String productType;

    private QueryPurchaseHistoryParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {

        private String productType;

        private Builder() {
        }

        /**
         * "inapp" or "subs".
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * A null type is kept here, while Play Billing's build() throws IllegalArgumentException.
         */
        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
