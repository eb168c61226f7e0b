/*
 * Stand-in for the billing library's SkuDetails (an in-app item's details), under its obfuscated
 * name; a_2 is the result of a details query: its response code and the details found.
 */
package c.a.a.a;

import java.util.List;

public class i {
    private final String sku, type, title, description, price;

    /**
     * The fields are given directly, while the library's SkuDetails is built from the store's
     * JSON.
     */
    public i(String sku, String type, String title, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }

    @Override
    public String toString() {
        // The library's version prints its JSON instead.
        return sku + " (" + title + ", " + price + ")";
    }

    public static class a_2 {
        private final int responseCode;
        private final List<i> details;

        public a_2(int responseCode, List<i> details) {
            this.responseCode = responseCode;
            this.details = details;
        }

        /** getResponseCode */
        public int a() { return responseCode; }

        /** getSkuDetailsList */
        public List<i> b() { return details; }
    }
}
