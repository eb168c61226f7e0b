/*
 * Holds only Listener, a type with no methods that ad event listeners implement.
 */
package ads.reward;

/**
 * Ad events; AdWebView is one of their listeners.
 */
public interface AdEvents {
    interface Listener {
    }
}
