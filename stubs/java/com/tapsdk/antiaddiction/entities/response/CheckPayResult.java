// Stand-in for TapTap's anti-addiction kit client (com.tapsdk.antiaddiction), a plain replacement
// written from this project's calls: the answer to a pay-limit check.
package com.tapsdk.antiaddiction.entities.response;

public class CheckPayResult {
    /** false: the payment is refused, title and description say why. */
    public boolean status;
    public String title = "";
    public String description = "";

    @Override
    public String toString() {
        return "CheckPayResult{status=" + status + ", title=" + title + ", description=" + description + "}";
    }
}
