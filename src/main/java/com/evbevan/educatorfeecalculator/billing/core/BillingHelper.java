/*
 * Wraps the billing client for one activity. The constructor starts the connection at once, and a
 * successful setup tells the update listener and then queries the owned in-app purchases, whose
 * list goes to that listener. Purchases finished later arrive through this class's own
 * onPurchasesUpdated, which forwards only successful, non-null lists. destroy ends the connection
 * when the host is done.
 */
package com.evbevan.educatorfeecalculator.billing.core;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/**
 * Connects to the billing service and hands what it answers on to the update listener. The
 * response code is -1 until the service has answered the connection.
 */
public class BillingHelper implements c.a.a.a.b.PurchasesListener {
    /**
     * Implemented by FeatureChecker's updateListener; onBillingClientSetupFinished runs only after
     * a setup answer of 0.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<c.a.a.a.g> purchases);
    }

    private final Activity activity;
    private final BillingUpdatesListener updatesListener;
    private final c.a.a.a.b billingClient;
    /**
     * Stays -1 until the setup callback stores the service's answer, so -1 from the getter means
     * that callback has not run yet.
     */
    private int billingClientResponseCode = -1;

    public BillingHelper(Activity activity, BillingUpdatesListener updatesListener) {
        // The listener is stored before the connection starts, because the setup callback uses it.
        this.activity = activity;
        this.updatesListener = updatesListener;
        // Passes itself as the purchases listener it implements, so purchase results come back to
        // onPurchasesUpdated below.
        billingClient = new c.a.a.a.b(this);
        billingClient.startConnection(new c.a.a.a.b.StateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d("EFeeCalc-Billing", "Setup finished. Response code: " + responseCode);
                billingClientResponseCode = responseCode;
                // Only code 0 counts as success. Any other code is stored and nothing further
                // happens, so the listener never hears of setup.
                if (responseCode == 0) {
                    BillingHelper.this.updatesListener.onBillingClientSetupFinished();
                    // Querying straight after setup gives the listener the items already owned.
                    queryPurchases();
                }
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, c.a.a.a.j listener) {
        billingClient.querySkuDetailsAsync(itemType, skuList, listener);
    }

    /**
     * Hands the purchases owned to the update listener.
     */
    public void queryPurchases() {
        // Always asks for the "inapp" type, the only type SkuFetcher lists items for.
        updatesListener.onPurchasesUpdated(billingClient.queryPurchases("inapp"));
    }

    public void initiatePurchaseFlow(String sku) {
        billingClient.launchBillingFlow(activity, sku);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<c.a.a.a.g> purchases) {
        // A non-zero code or a null list is only logged; the listener is not called, so the flags
        // stay as they were.
        if (responseCode == 0 && purchases != null) {
            updatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.w("EFeeCalc-Billing", "Purchase not completed. Response code: " + responseCode);
        }
    }

    public void destroy() {
        // Call this once, when the host is done; nothing in this class reconnects afterwards.
        billingClient.endConnection();
    }
}
