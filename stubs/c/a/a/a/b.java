/*
 * Stand-in for the billing service's client (BillingClient), under an obfuscated name. No store is
 * reached. Its catalogue stands for the store's listing of the app's in-app items. It answers the
 * details of the items asked for, reports no purchase, and answers every purchase as not paid,
 * unless a test's own call to setPaid has marked that item paid. Answers come on the main looper,
 * as the real client's do.
 */
package c.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b {
    public static final int OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2;

    public interface StateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface PurchasesListener {
        void onPurchasesUpdated(int responseCode, List<g> purchases);
    }

    private static final Map<String, String[]> catalogue = new LinkedHashMap<>();
    private static final Set<String> paid = new HashSet<>();

    static {
        catalogue.put("no_advertising", new String[] {"No advertising", "Removes the banner ads", "A$1.99"});
        catalogue.put("unlimited_weekly_charge", new String[] {"Unlimited weekly charges", "Keep more than two weekly charges", "A$2.99"});
        catalogue.put("unlimited_children_records", new String[] {"Unlimited children", "Keep more than two children in a weekly charge", "A$2.99"});
    }

    /** For tests only: marks an item paid (or not), as if the user had bought it in the store. */
    public static void setPaid(String sku, boolean isPaid) {
        if (isPaid) paid.add(sku); else paid.remove(sku);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesListener purchasesListener;
    private boolean connected;

    public b(PurchasesListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public void startConnection(final StateListener listener) {
        handler.post(new Runnable() {
            public void run() {
                connected = true;
                // Setup here always reports OK; the library's client can report a failure code
                // when billing can't be set up.
                listener.onBillingSetupFinished(OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(String type, List<String> skus, final j listener) {
        final List<i> details = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String sku : skus) {
                String[] item = catalogue.get(sku);
                if (item != null) details.add(new i(sku, type, item[0], item[1], item[2]));
            }
        }
        // Before setup, this stub answers SERVICE_UNAVAILABLE; the library's client answers
        // SERVICE_DISCONNECTED instead.
        final int code = connected ? OK : SERVICE_UNAVAILABLE;
        handler.post(new Runnable() {
            public void run() {
                listener.a(new i.a_2(code, code == OK ? details : null));
            }
        });
    }

    /** The items owned: those paid for. */
    public List<g> queryPurchases(String type) {
        List<g> owned = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String sku : catalogue.keySet()) {
                if (paid.contains(sku)) owned.add(new g(sku));
            }
        }
        return owned;
    }

    /** Starts a purchase; the answer comes to the purchases listener: not paid, unless set paid. */
    public int launchBillingFlow(Activity activity, final String sku) {
        final boolean isPaid = paid.contains(sku);
        handler.post(new Runnable() {
            public void run() {
                List<g> bought = new ArrayList<>();
                if (isPaid) bought.add(new g(sku));
                purchasesListener.onPurchasesUpdated(isPaid ? OK : USER_CANCELED, isPaid ? bought : null);
            }
        });
        // Fixed at OK whatever the item; the library's call returns the outcome of starting the
        // flow.
        return OK;
    }
}
