// Stand-in for AdMob's banner: a plain green strip 50dp high.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
        setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (50 * getResources().getDisplayMetrics().density)));
    }

    /**
     * The ID is ignored here; AdMob needs it, and the ad size, set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(filled -> {
            if (mDestroyed) return;
            if (filled) mAdListener.onAdLoaded();
            else mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        mDestroyed = true;
    }
}
