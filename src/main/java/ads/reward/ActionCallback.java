/*
 * Single-method callback whose execute takes no arguments and returns nothing.
 */
package ads.reward;

public interface ActionCallback {
    void execute();
}
