package com.lanvetix.curseofaros.bitpay;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers a billing manager is installed with, in the order they were added.
 */
public class OfferCatalog {

    /**
     * Duplicates are kept; findOffer returns the first match in insertion order.
     */
    private final List<Offer> offers = new ArrayList<>();

    public OfferCatalog addOffer(Offer offer) {
        offers.add(offer);
        return this;
    }

    public int getOfferCount() {
        return offers.size();
    }

    public Offer getOffer(int index) {
        // Throws for an index outside 0 to getOfferCount() - 1.
        return offers.get(index);
    }

    /**
     * Returns the offer with this identifier, or null when the catalog has none.
     */
    public Offer findOffer(String identifier) {
        for (Offer offer : offers) {
            // A null identifier argument matches nothing, and offers without an identifier are
            // skipped.
            if (offer.getIdentifier() != null && offer.getIdentifier().equals(identifier)) {
                return offer;
            }
        }
        return null;
    }
}
