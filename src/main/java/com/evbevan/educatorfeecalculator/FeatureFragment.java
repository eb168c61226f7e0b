/*
 * Shows the in-app products from the billing helper in a list, with a wait screen while they load
 * and an error text when none can be shown. onCreateView builds a FeatureChecker, then a
 * BillingHelper fed with the checker's update listener, and uses the helper's response code to
 * show either the wait screen or an error at once. The product list is fetched only through
 * setBillingListener or registerBillingListener. These lead through reloadSkus and querySkuDetails
 * to the asynchronous querySkus callback, which fills the adapter and swaps the screens. The
 * fragment is its own default BillingProvider: it answers feature questions through the
 * FeatureChecker and hands out its BillingHelper.
 */
package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evbevan.educatorfeecalculator.billing.FeatureChecker;
import com.evbevan.educatorfeecalculator.billing.core.BillingHelper;
import com.evbevan.educatorfeecalculator.billing.core.BillingProvider;
import com.evbevan.educatorfeecalculator.billing.skulist.SkuItemDecoration;
import com.evbevan.educatorfeecalculator.billing.skulist.SkusAdapter;
import com.evbevan.educatorfeecalculator.billing.skulist.row.SkuFetcher;
import com.evbevan.educatorfeecalculator.billing.skulist.row.SkuRowData;

import java.util.ArrayList;
import java.util.List;

public class FeatureFragment extends Fragment implements BillingProvider {

    Activity activity;
    /**
     * The Menu argument is not stored; only the TabHost is kept, and the arguments Bundle stays
     * empty.
     */
    public static FeatureFragment newInstance (TabHost tabHost, Menu menu){
        FeatureFragment fragment = new FeatureFragment();
        fragment.tabHost = tabHost;

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    TabHost tabHost;
    private TextView errorView;
    private RecyclerView recyclerView;
    private View featuresScreen;
    private View screenWait;

    private FeatureChecker featureChecker;
    private BillingHelper billingHelper;
    /**
     * Set to this fragment in onCreateView and replaceable through setBillingListener;
     * showBillingError and querySkus reach the BillingHelper through it.
     */
    private BillingProvider billingListener;
    private SkusAdapter skuAdapter;

    public FeatureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        setRetainInstance(true);
        // The activity field still refers to the previous activity here, because it is reassigned
        // only after inflation, so a recreated activity takes over the configurationTab of the one
        // it replaces.
        if(savedInstanceState != null && activity != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.configurationTab = ((MainActivity)activity).configurationTab;
        }

        View view = inflater.inflate(R.layout.feature_fragment, container, false);
        activity = getActivity();

        ((MainActivity)activity).captionView.setText(activity.getTitle());

        // The checker is built first because the BillingHelper is given its update listener.
        featureChecker = new FeatureChecker(this);
        billingHelper = new BillingHelper(activity, this.featureChecker.getUpdateListener());

        screenWait = view.findViewById(R.id.screen_wait);
        featuresScreen = view.findViewById(R.id.featuresScreen);

        errorView = (TextView) view.findViewById(R.id.error_textview);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        this.billingListener = this;

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                // Clearing openOnCreate stops the configuration screen from forwarding straight
                // back here when it is shown.
                mainActivity.configurationTab.openOnCreate = false;
                mainActivity.showTabFragment(mainActivity.configurationTab, false, false, null, "CONFIGURATION_TAB", false);
            }
        });
        toolbar.setTitle(R.string.fragment_configuration_title);

        // A response code of -1 shows the wait screen; any other code shows the error text right
        // away.
        if(billingHelper.getBillingClientResponseCode() == -1)
            this.setLoading(true);
        else
            this.showBillingError();

        return view;
    }

    private void showBillingError() {
        // This can run from an asynchronous callback, so it does nothing once the activity is gone
        // or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i("EFeeCalc-FullFeature", "No need to show an error - activity is finishing already");
            return;
        }

        this.errorView.setVisibility(View.VISIBLE);

        int errorMessageId;
        int billingResponse = billingListener.getBillingHelper().getBillingClientResponseCode();
        // Code 0 selects the no-products text and 3 the billing-unavailable text; every other code
        // gets the default text.
        switch (billingResponse) {
            case 0:
                errorMessageId = R.string.error_no_skus;
                break;
            case 3:
                errorMessageId = R.string.error_billing_unavailable;
                break;
            default:
                errorMessageId = R.string.error_billing_default;
                break;
        }

        this.errorView.setText(getText(errorMessageId));
    }

    @Override
    public void onDestroy() {
        Log.d("EFeeCalc-FullFeature", "Destroying helper.");
        // billingHelper is null when the view was never created.
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Purchases are queried again on each resume, but only while the helper's response code is
        // 0.
        if (billingHelper != null && billingHelper.getBillingClientResponseCode() == 0)
            billingHelper.queryPurchases();
    }

    private void reloadSkus() {
        this.setLoading(true);
        querySkuDetails();
    }

    public void registerBillingListener() {
        setBillingListener(this);
    }

    public void setBillingListener (BillingProvider billingListener) {
        this.billingListener = billingListener;
        // Before onCreateView the list view does not exist, so only the listener is stored and
        // nothing is loaded.
        if (recyclerView != null)
            reloadSkus();
    }

    private void querySkuDetails(){
        long startTime = System.currentTimeMillis();

        Log.d("EFeeCalc-FullFeature","querySkuDetails() got subscriptions and inApp SKU details lists for: "
                + (System.currentTimeMillis() - startTime) + "ms");

        if (getActivity() != null && !getActivity().isFinishing()) {
            List<SkuRowData> results = new ArrayList<>();

            // A new adapter and fetcher are made on every reload.
            this.skuAdapter = new SkusAdapter();
            SkuFetcher skuFetcher = createSkuFetcher(this.skuAdapter, this.billingListener);
            this.skuAdapter.setSkuFetcher(skuFetcher);

            // Only "inapp" products are requested, with no completion action.
            querySkus(results, skuFetcher.getDelegatesFactory().getSkuList("inapp"), "inapp", null);
        }
    }

    /**
     * results is shared with the callback, which appends to it; completeRunnable, when given, runs
     * after the screens are updated in either outcome.
     */
    private void querySkus(final List<SkuRowData> results, List<String> skuList, String itemType, final Runnable completeRunnable) {
        this.billingListener.getBillingHelper().querySkuDetailsAsync(itemType, skuList, new c.a.a.a.j() {
            @Override
            public void a(c.a.a.a.i.a_2 skuDetailsResult) {
                // A non-zero result code is logged. It and an empty list both take the wait screen
                // down and show an error text instead of the list.
                if (skuDetailsResult.a() != 0) {
                    Log.w("EFeeCalc-FullFeature", "Unsuccessful query for type: " + itemType +
                            ". Error code: " + skuDetailsResult.a());
                } else if (skuDetailsResult.b() != null && skuDetailsResult.b().size() > 0) {
                    for (c.a.a.a.i rowDetails: skuDetailsResult.b()) {
                        Log.i("EFeeCalc-FullFeature", "Adding sku: " + rowDetails);
                        results.add(new SkuRowData(rowDetails, 1, itemType));
                    }
                }
                // This branch covers both a failed query and a successful one that returned no
                // products.
                if (results.size() == 0) {
                    setLoading(false);
                    showBillingError();
                } else {
                    RecyclerView.f adapter = recyclerView.getAdapter();
                    // The setup inside runs only while the list has no adapter, so it happens once
                    // per view.
                    if (adapter == null) {
                        recyclerView.setAdapter(skuAdapter);
                        Resources resources = getContext().getResources();
                        recyclerView.i(new SkuItemDecoration(skuAdapter, (int) resources.getDimension(R.dimen.header_gap), (int) resources.getDimension(R.dimen.row_gap)));
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }

                    skuAdapter.updateData(results);

                    setLoading(false);
                }
                if (completeRunnable != null) {
                    completeRunnable.run();
                }
            }
        });
    }

    protected SkuFetcher createSkuFetcher (SkusAdapter adapter, BillingProvider listener) {
        return new SkuFetcher (adapter, listener);
    }

    /**
     * Drops the wait screen and then passes on to refreshPurchases.
     */
    public void onBillingUpdated() {
        setLoading(false);
        logUiThread();

        this.refreshPurchases();
    }

    public void refreshPurchases()
    {
        Log.d("EFeeCalc-FullFeature", "Looks like purchases list might have been updated - refreshing the UI");
        RecyclerView.f adapter = this.skuAdapter;
        // skuAdapter stays null until the first product query, so a refresh before then does
        // nothing.
        if (adapter != null) {
            this.skuAdapter.h();
        }
    }

    @Override
    public boolean isInAppEnabled() {
        // featureChecker exists only after onCreateView, so these three calls need the view to
        // have been created.
        return this.featureChecker.isInAppEnabled();
    }

    @Override
    public boolean isSubscriptionEnabled() {
        return this.featureChecker.isSubscriptionEnabled();
    }

    @Override
    public boolean isPremiumEnabled() {
        return this.featureChecker.isPremiumEnabled();
    }

    private void logUiThread() {
        Log.d("EFeeCalc-FullFeature","Updating the UI. Thread: " + Thread.currentThread().getName());
    }

    private void setLoading(boolean isLoading) {
        int visibility;
        // 8 is View.GONE and 0 is View.VISIBLE: loading hides the product screen and shows the
        // wait screen, and not loading does the reverse.
        int i = 8;
        View view = this.featuresScreen;
        if (isLoading) {
            visibility = 8;
        } else {
            visibility = 0;
        }
        view.setVisibility(visibility);
        if (isLoading) {
            i = 0;
        }
        this.screenWait.setVisibility(i);
    }

    @Override
    public BillingHelper getBillingHelper() {
        // Null until onCreateView has run.
        return this.billingHelper;
    }
}
