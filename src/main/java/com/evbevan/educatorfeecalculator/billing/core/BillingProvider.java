/*
 * Implemented by the host of the in-app items list; SkuFetcher calls getBillingHelper when a buy
 * button is clicked.
 */
package com.evbevan.educatorfeecalculator.billing.core;

/**
 * What the in-app items list needs from its host: the billing helper and the features owned.
 */
public interface BillingProvider {
    BillingHelper getBillingHelper();

    boolean isInAppEnabled();

    boolean isSubscriptionEnabled();

    boolean isPremiumEnabled();
}
