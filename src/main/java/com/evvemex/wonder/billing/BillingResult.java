/*
 * Immutable result of a billing call, which PurchaseFlow builds from the connect code and hands to
 * the setup listener, where isSuccess tells success from failure.
 */
package com.evvemex.wonder.billing;

/**
 * Outcome of a billing service call: the store's response code (0 is success) and a message.
 */
public class BillingResult {
    public static final int OK = 0;

    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    /**
     * Only code 0 is success; any other value, negative ones included, means failure.
     */
    public boolean isSuccess() {
        return responseCode == OK;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BillingResult{" + responseCode + ", " + message + "}";
    }
}
