package com.lanvetix.curseofaros.bitpay;

/**
 * One thing the game sells: its product id and how the store treats it. The setters return the
 * offer so that it can be built in one expression.
 */
public class Offer {

    /**
     * Both fields stay null until set; findOffer skips an offer whose identifier is null.
     */
    private OfferType type;
    private String identifier;

    public OfferType getType() {
        return type;
    }

    public Offer setType(OfferType type) {
        this.type = type;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Offer setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * The product id to ask the named store for. Every store sells the offer under its own
     * identifier.
     */
    public String getStoreProductId(String storeName) {
        return identifier;
    }

    @Override
    public String toString() {
        // Only the identifier and the type; both print as "null" when unset.
        return "Offer{" + identifier + ", " + type + "}";
    }
}
