// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails (not served by any registry here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A product as the store lists it. In the stand-in every product is titled with its id and
 * costs the one test price: once for an "inapp" product, every month for a "subs" one.
 */
public class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        if ("subs".equals(productType)) {
            this.oneTimeOffer = null;
            PricingPhase monthly = new PricingPhase(BillingClient.TEST_FORMATTED_PRICE,
                    BillingClient.TEST_PRICE_MICROS, BillingClient.TEST_CURRENCY);
            // Play Billing's offer also has a base plan id and tags, absent here, and its token
            // comes from the store rather than "offer-" plus the id.
            this.subscriptionOffers = new ArrayList<>(Collections.singletonList(
                    new SubscriptionOfferDetails("offer-" + productId, new PricingPhases(monthly))));
        } else {
            this.oneTimeOffer = new OneTimePurchaseOfferDetails(BillingClient.TEST_FORMATTED_PRICE,
                    BillingClient.TEST_PRICE_MICROS, BillingClient.TEST_CURRENCY);
            this.subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * "inapp" or "subs".
     */
    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId;
    }

    /**
     * Play Billing gives the store listing's description; this stub builds one from the id.
     */
    public String getDescription() {
        return "Test product " + productId;
    }

    /**
     * Null for a subscription.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /**
     * Null for a one-time product.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {

        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {

        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        /**
         * Names this offer when a billing flow buys it.
         */
        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(PricingPhase... phases) {
            this.pricingPhaseList = new ArrayList<>();
            Collections.addAll(pricingPhaseList, phases);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {

        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        /**
         * Play Billing's phase also reports a billing period and recurrence mode; this stub has
         * neither.
         */
        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
