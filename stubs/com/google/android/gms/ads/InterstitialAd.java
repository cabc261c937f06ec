// Stand-in for AdMob's interstitial: a shown ad is used up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mLoading = true;
        request.load(filled -> {
            mLoading = false;
            mLoaded = filled;
            if (filled) mAdListener.onAdLoaded();
            else mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            // AdMob later calls onAdClosed when the ad is dismissed; this stub never does.
            mAdListener.onAdOpened();
        }
    }
}
