/*
 * Holds the store's display details of one product as immutable fields: name, description,
 * formatted price, currency code and an optional numeric price. The constructor is private, so
 * instances come only from builder(), whose setters each return the builder for chaining. build()
 * copies the builder's current values into a new Product, so one builder can go on to build more
 * products, and any field never set stays null.
 */
package com.lanvetix.curseofaros.bitpay;

/**
 * A product's details as the store shows them to the player. Built with {@link #builder()}.
 */
public class Product {

    private final String name;
    private final String description;
    private final String formattedPrice;
    private final String currencyCode;
    /**
     * A boxed Double, unlike the builder's price(double) parameter, so an unset price stays null.
     */
    private final Double price;

    private Product(Builder builder) {
        this.name = builder.name;
        this.description = builder.description;
        this.formattedPrice = builder.formattedPrice;
        this.currencyCode = builder.currencyCode;
        this.price = builder.price;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The price with its currency, as the store formats it for the player's locale.
     */
    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Null when the builder was given no price.
     */
    public Double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Product{" + name + ", " + formattedPrice + "}";
    }

    public static class Builder {
        private String name;
        private String description;
        private String formattedPrice;
        private String currencyCode;
        private Double price;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder formattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Autoboxes the value; once this is called, the built product's getPrice is never null.
         */
        public Builder price(double price) {
            this.price = price;
            return this;
        }

        /**
         * Each call makes a new Product; later builder changes do not reach products already
         * built.
         */
        public Product build() {
            return new Product(this);
        }
    }
}
