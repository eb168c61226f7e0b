/*
 * Names the three in-app items and binds one row per item. Title, description and price come from
 * the row's details. The state button reads the matching AppSettings flag to show either owned and
 * disabled or buy and enabled, and a click starts the purchase through the BillingProvider's
 * helper. FeatureChecker sets flags by these same ids, so the two must match.
 */
package com.evbevan.educatorfeecalculator.billing.skulist.row;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevan.educatorfeecalculator.AppSettings;
import com.evbevan.educatorfeecalculator.R;
import com.evbevan.educatorfeecalculator.billing.core.BillingProvider;
import com.evbevan.educatorfeecalculator.billing.skulist.SkusAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names the in-app items, one for each feature flag of AppSettings, and binds a row of the list:
 * its button starts the purchase of that item.
 */
public class SkuFetcher {
    public static final String SKU_NO_ADVERTISING = "no_advertising";
    public static final String SKU_UNLIMITED_WEEKLY_CHARGE = "unlimited_weekly_charge";
    public static final String SKU_UNLIMITED_CHILDREN_RECORDS = "unlimited_children_records";

    private final BillingProvider provider;

    public SkuFetcher(SkusAdapter adapter, BillingProvider provider) {
        this.provider = provider;
    }

    /**
     * Returns this same instance, so callers get the fetcher that binds the rows.
     */
    public SkuFetcher getDelegatesFactory() {
        return this;
    }

    public List<String> getSkuList(String billingType) {
        if ("inapp".equals(billingType))
            return Arrays.asList(SKU_NO_ADVERTISING, SKU_UNLIMITED_WEEKLY_CHARGE, SKU_UNLIMITED_CHILDREN_RECORDS);
        // Any other billing type, such as "subs", gets a new empty list.
        return new ArrayList<>();
    }

    private static boolean isOwned(AppSettings settings, String sku) {
        switch (sku) {
            case SKU_NO_ADVERTISING: return settings.noAdvertising;
            case SKU_UNLIMITED_WEEKLY_CHARGE: return settings.unlimitedWeeklyCharge;
            case SKU_UNLIMITED_CHILDREN_RECORDS: return settings.unlimitedChildrenRecords;
            // An id not listed here never counts as owned, so its button stays enabled.
            default: return false;
        }
    }

    public void onBindRow(SkuRowData data, View row) {
        // Final so the click listener below can capture it.
        final c.a.a.a.i details = data.getDetails();
        ((TextView) row.findViewById(R.id.title)).setText(details.getTitle());
        ((TextView) row.findViewById(R.id.description)).setText(details.getDescription());
        ((TextView) row.findViewById(R.id.price)).setText(details.getPrice());
        Button button = (Button) row.findViewById(R.id.state_button);
        // Ownership is read when the row is bound, so a purchase shows as owned only after the row
        // is bound again.
        boolean owned = isOwned(new AppSettings(row.getContext(), false), details.getSku());
        button.setText(owned ? R.string.owned : R.string.buy);
        button.setEnabled(!owned);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is looked up at click time, not at bind time, so a helper replaced
                // after binding is still the one used.
                provider.getBillingHelper().initiatePurchaseFlow(details.getSku());
            }
        });
    }
}
