/*
 * Stand-in for Google Play's in-app billing (the Play Store app's billing service and its purchase
 * screen), which needs the Play Store and Google's servers. connect() binds to it and disconnect()
 * lets it go. A purchase is an activity started for a result, as Play's purchase screen is: it
 * answers RESPONSE_CODE 1 (the user cancelled), unless a test has called setPaid(true); then it
 * answers 0 with the purchase data (a JSON object naming the product and, as developerPayload, the
 * caller's order) and a signature of that data.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String EXTRA_SKU = "sku";
    private static final String EXTRA_PAYLOAD = "developerPayload";
    private static boolean paid;

    private final Context context;
    private boolean connected = true;

    private InAppBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: whether the next purchases are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The service counts as connected at once, with no bind or wait for onServiceConnected, which
     * binding to Play's billing service needs.
     */
    public static InAppBillingService connect(Context context) {
        return new InAppBillingService(context);
    }

    public void disconnect() {
        connected = false;
    }

    /** Play's purchase screen for one in-app product, to start for a result; null once disconnected. */
    public Intent getBuyIntent(String sku, String developerPayload) {
        if (!connected) {
            return null;
        }
        // Returns the purchase screen's Intent directly; Play's billing service answers
        // getBuyIntent with a Bundle that holds a PendingIntent under BUY_INTENT.
        return new Intent(context, PurchaseActivity.class)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, developerPayload);
    }

    /** The purchase screen: answers at once, as the user's choice would. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent data = new Intent();
            if (paid) {
                String purchase = purchaseData(getIntent());
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
                        .putExtra(INAPP_PURCHASE_DATA, purchase)
                        .putExtra(INAPP_DATA_SIGNATURE, sign(purchase));
                setResult(RESULT_OK, data);
            } else {
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
                setResult(RESULT_CANCELED, data);
            }
            finish();
        }

        private String purchaseData(Intent request) {
            try {
                return new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", getPackageName())
                        .put("productId", request.getStringExtra(EXTRA_SKU))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", request.getStringExtra(EXTRA_PAYLOAD))
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The signature is only a Base64 SHA-256 digest of the data, not Play's RSA signature, so
         * a check against the app's public key fails.
         */
        private static String sign(String purchase) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(purchase.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
