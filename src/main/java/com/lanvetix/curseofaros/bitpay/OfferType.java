package com.lanvetix.curseofaros.bitpay;

/**
 * How the store treats an offer. The id is the byte the server sends in its price table.
 */
public enum OfferType {
    /** Bought again and again; each purchase is consumed. */
    CONSUMABLE(0),
    /** Bought once and kept. */
    ENTITLEMENT(1),
    /** Renewed by the store until cancelled. */
    SUBSCRIPTION(2);

    /**
     * The wire id is kept apart from the ordinal, so reordering the constants does not change what
     * the server's byte means.
     */
    private final int id;

    OfferType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no type has.
     */
    public static OfferType fromId(int id) {
        // Callers must handle the null returned for an id the server sends that no type has.
        for (OfferType type : values()) {
            if (type.id == id) return type;
        }
        return null;
    }
}
