// Stand-in for AdMob's rewarded video: show() plays a loaded video to its end.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        request.load(filled -> {
            if (mDestroyed) return;
            mLoaded = filled;
            if (filled) mListener.onRewardedVideoAdLoaded();
            else mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        mListener.onRewardedVideoAdOpened();
        // AdMob calls these as the video plays and ends; here they all fire at once, in order,
        // with no playback.
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem() {});
        mListener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {}

    public void resume(Context context) {}

    public void destroy(Context context) {
        mDestroyed = true;
        mLoaded = false;
    }
}
