// Stand-in for Audience Network's banner: a plain blue strip of the size's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(0xFF1565C0);
        setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (adSize.mHeight * getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Unlike Audience Network, this stub fetches nothing over the network; it answers from
     * AdError.sFill after a delay.
     */
    public void loadAd() {
        AdError.load(filled -> {
            if (mDestroyed) return;
            if (filled) mAdListener.onAdLoaded(this);
            else mAdListener.onError(this, new AdError());
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
