/*
 * Keeps the app's three feature flags in AppSettings in step with the billing service and answers
 * questions about them. BillingHelper calls updateListener: a successful setup makes the fragment
 * register its billing listener, and each purchase list sets the flags of the items it holds and
 * then tells the fragment. The query methods build a fresh AppSettings on every call, so they see
 * whatever it loads at that moment.
 */
package com.evbevan.educatorfeecalculator.billing;

import com.evbevan.educatorfeecalculator.AppSettings;
import com.evbevan.educatorfeecalculator.FeatureFragment;
import com.evbevan.educatorfeecalculator.billing.core.BillingHelper;
import com.evbevan.educatorfeecalculator.billing.skulist.row.SkuFetcher;

import java.util.List;

/**
 * Turns what the billing service tells into the app's feature flags, and tells the fragment.
 */
public class FeatureChecker {
    private final FeatureFragment fragment;

    /**
     * One listener object for the checker's whole life, handed to BillingHelper through
     * getUpdateListener.
     */
    private final BillingHelper.BillingUpdatesListener updateListener = new BillingHelper.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            fragment.registerBillingListener();
        }

        @Override
        public void onPurchasesUpdated(List<c.a.a.a.g> purchases) {
            AppSettings settings = settings();
            for (c.a.a.a.g purchase : purchases) {
                // Ids are matched against SkuFetcher's constants; a purchase with any other id
                // changes nothing.
                switch (purchase.getSku()) {
                    case SkuFetcher.SKU_NO_ADVERTISING:
                        // Flags are only ever set to true here, so a purchase missing from a later
                        // list does not clear its flag.
                        settings.setNoAdvertising(true);
                        break;
                    case SkuFetcher.SKU_UNLIMITED_WEEKLY_CHARGE:
                        settings.setUnlimitedWeeklyCharge(true);
                        break;
                    case SkuFetcher.SKU_UNLIMITED_CHILDREN_RECORDS:
                        settings.setUnlimitedChildrenRecords(true);
                        break;
                }
            }
            // Called even for an empty list, so the fragment hears of every update.
            fragment.onBillingUpdated();
        }
    };

    public FeatureChecker(FeatureFragment fragment) {
        this.fragment = fragment;
    }

    public BillingHelper.BillingUpdatesListener getUpdateListener() {
        return updateListener;
    }

    private AppSettings settings() {
        // A new AppSettings for every call; none is kept between calls.
        return new AppSettings(fragment.getActivity(), false);
    }

    /** True once any in-app item is owned. */
    public boolean isInAppEnabled() {
        AppSettings settings = settings();
        // For example, owning only no_advertising gives true here but false from isPremiumEnabled.
        return settings.noAdvertising || settings.unlimitedWeeklyCharge || settings.unlimitedChildrenRecords;
    }

    /** No subscriptions are sold. */
    public boolean isSubscriptionEnabled() {
        return false;
    }

    /** True when every in-app item is owned. */
    public boolean isPremiumEnabled() {
        AppSettings settings = settings();
        return settings.noAdvertising && settings.unlimitedWeeklyCharge && settings.unlimitedChildrenRecords;
    }
}
