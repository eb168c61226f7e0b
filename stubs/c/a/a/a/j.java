/*
 * Stand-in for the billing library's SkuDetailsResponseListener, under its obfuscated name.
 */
package c.a.a.a;

public interface j {
    /** onSkuDetailsResponse */
    void a(i.a_2 result);
}
