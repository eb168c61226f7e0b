/*
 * Declares what the ads code needs from a web view that shows an ad. This covers setup through
 * initialize and setAdRequest, loading through loadUrl and loadData, JavaScript event dispatch,
 * overlay and orientation control, pause, resume and destroy, and getters for the listeners,
 * request and size data tied to the ad. Many members, such as loadUrl, stopLoading, measure,
 * getLayoutParams and setWebViewClient, share names and signatures with WebView or View methods,
 * so a WebView subclass implementing this interface inherits them.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.e_2;
import com.google.android.gms.ads.internal.u;
import com.google.android.gms.ads.internal.overlay.g;

import java.util.Map;

import org.json.JSONObject;

@AdsMarker
public interface AdWebView extends u, AdEvents.Listener, JsEventDispatcher {
    void clearAdState();

    boolean isInitialized();

    int getRequestedOrientation();

    void setRequestedOrientation(int orientation);

    void notifyAdLoaded();

    void dismissOverlay();

    void initialize(Context context, AdRequestParcel adRequestParcel, AdLoadListener adLoadListener);

    void setAdUnitId(String adUnitId);

    void resumeLoading();

    String getUserAgent();

    View asView();

    void onLeaveApplication();

    g getAdOverlay();

    boolean isLoaded();

    void onImpression();

    Activity getActivity();

    void setMediationParams(String params);

    void setAdRequest(AdRequestParcel adRequestParcel);

    AdSizeInfo getAdSizeInfo();

    g getOverlayInfo();

    Context getAppContext();

    GmsAdListener getGmsAdListener();

    void setOverlay(g overlay);

    AdRequestParcel getAdRequest();

    AdSettings getAdSettings();

    boolean isDisabled();

    void destroy();

    Context getContext();

    ViewGroup.LayoutParams getLayoutParams();

    /**
     * Same contract as View.getLocationOnScreen: the caller supplies an int array of at least two
     * elements, which receives the x and y position.
     */
    void getLocationOnScreen(int[] location);

    int getMeasuredHeight();

    int getMeasuredWidth();

    ViewParent getParent();

    /**
     * Both dispatch overloads override a parent declaration; this one takes the payload as a
     * string, and the other takes it as a JSONObject.
     */
    @Override
    void dispatchJsEvent(String event, String data);

    void onResumeTimer();

    boolean isAdShown();

    AdLoaderInfo getAdUiInfo();

    WebView getWebView();

    AdWebViewClient getAdWebViewClient();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    AdWebViewTracker getAdWebViewListener();

    void setExpandedOverlay(g overlay);

    /**
     * Takes View.MeasureSpec-encoded values, and the outcome is read back through getMeasuredWidth
     * and getMeasuredHeight.
     */
    void measure(int widthMeasureSpec, int heightMeasureSpec);

    View.OnClickListener getClickListener();

    void setRewardListener(RewardListener rewardListener);

    void onPause();

    void onResume();

    void setBackgroundColor(int color);

    void setOnClickListener(View.OnClickListener listener);

    void setOnTouchListener(View.OnTouchListener listener);

    void setWebChromeClient(WebChromeClient client);

    void setWebViewClient(WebViewClient client);

    void stopLoading();

    @Override
    void dispatchJsonEvent(String event, JSONObject data);

    void setBackgroundEnabled(boolean enabled);

    void runJsWithParams(String js, Map<String, ?> params);

    AdJsInterface getAdJsInterface();

    e_2 getAdsInternal();

    boolean isTransparent();

    void setAdJsInterface(AdJsInterface adJsInterface);

    void setHasOverlay(boolean hasOverlay);

    void setAdVisibility(int visibility);

    void setCanGoBack(boolean canGoBack);

    void setInterstitial(boolean interstitial);

    void setAppContext(Context context);

    boolean isLoading();

    RewardListener getRewardListener();
}
