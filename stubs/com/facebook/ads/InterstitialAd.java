// Stand-in for Audience Network's interstitial: a shown ad is used up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    /**
     * Both arguments are ignored here, while Audience Network loads for the given placement id.
     */
    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        AdError.load(filled -> {
            if (mDestroyed) return;
            mLoaded = filled;
            if (filled) mAdListener.onAdLoaded(this);
            else mAdListener.onError(this, new AdError());
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mAdListener.onInterstitialDisplayed(this);
        }
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }
}
