package com.lanvetix.curseofaros.bitpay;

/**
 * One purchase as the store reported it. The identifier is the product id, and the receipt is
 * the purchase token the server checks with the store.
 */
public class PurchaseRecord {

    /**
     * Every field stays null until its setter runs; nothing here checks the values.
     */
    private String productId;
    private String orderId;
    private String token;
    private String storeType;
    private String description;
    private String userId;
    private String secret;
    private String originalJson;
    private String signature;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The same value as getProductId.
     */
    public String getIdentifier() {
        return productId;
    }

    /**
     * The token given to setToken; null until then.
     */
    public String getReceipt() {
        return token;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Leaves out the token, the secret and the signature, since the text goes to the log.
     */
    @Override
    public String toString() {
        return "PurchaseRecord{product=" + productId + ", order=" + orderId + ", store=" + storeType
                + ", user=" + userId + ", description=" + description + "}";
    }
}
