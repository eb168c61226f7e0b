/*
 * Stand-in for the billing library's Purchase, under its obfuscated name: an item the user owns.
 */
package c.a.a.a;

/**
 * Holds only the SKU; the library's Purchase also carries a token.
 */
public class g {
    private final String sku;

    public g(String sku) {
        this.sku = sku;
    }

    public String getSku() { return sku; }
}
