package ads.reward;

/**
 * A type that AdWebView names in its operations; nothing in this project implements it.
 */
public interface AdSizeInfo {
}
