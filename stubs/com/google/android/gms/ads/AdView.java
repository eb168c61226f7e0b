/*
 * Stand-in for the ad SDK's banner view. No ad network is reached: loading a request shows a plain
 * placeholder banner and tells the listener that the ad has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setText("Ad (placeholder banner)");
        // Always reports a load at once; the SDK loads later and may call onAdFailedToLoad.
        if (listener != null) listener.onAdLoaded();
    }

}
