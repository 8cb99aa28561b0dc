// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: the answer to a reported payment.
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
    public final String userId;
    /** All the user has paid so far, this payment included. */
    public final int totalAmount;

    public SubmitPayResult(String userId, int totalAmount) {
        this.userId = userId;
        this.totalAmount = totalAmount;
    }

    @Override
    public String toString() {
        return "SubmitPayResult{userId=" + userId + ", totalAmount=" + totalAmount + "}";
    }
}
