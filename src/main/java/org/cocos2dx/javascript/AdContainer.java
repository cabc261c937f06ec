/*
 * Runs the game's ads on one activity: an AdMob banner with a Facebook banner as fallback, four
 * interstitial units that hand off to each other on failure, and an AdMob rewarded video. The
 * constructor places a bottom-aligned container in the given layout and, unless the stored
 * remove-ads flag is set, starts the banner, preloads interstitials and schedules the first video
 * load. Interstitial loaders fail over in the order AdMob 1, AdMob 2, Facebook 1, Facebook 2 and
 * back to AdMob 1, and showAdInterstitial shows whichever unit is ready first. The host activity
 * must forward onPause, onResume and onDestroy here.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Also serves as the rewarded video listener, so video load results and rewards arrive through the
 * callbacks near the end of the class.
 */
public class AdContainer implements RewardedVideoAdListener{

    private Activity mActivity = null;

    /**
     * Incremented once for each interstitial that showAdInterstitial puts on screen.
     */
    private int mPlayTimes  = 0;

    private com.google.android.gms.ads.AdView mAdmobBannerView = null;

    /**
     * Two AdMob and two Facebook interstitial slots; a loader replaces its slot with a fresh
     * instance, so a slot can go from loaded back to loading.
     */
    private InterstitialAd mAdmobInterstitial1 = null;
    private InterstitialAd mAdmobInterstitial2 = null;

    private RewardedVideoAd mRewardedVideoAd = null;

    private AdView mFacebookBannerView = null;

    private com.facebook.ads.InterstitialAd mFacebookInterstitialAd1 = null;
    private com.facebook.ads.InterstitialAd mFacebookInterstitialAd2 = null;

    /**
     * Full-width vertical holder at the bottom; each banner that finishes loading clears it first,
     * so only the latest banner is shown.
     */
    private LinearLayout mAdContainer = null;

    //初始化
    AdContainer(Activity activity, RelativeLayout frameLayout) {
        mActivity = activity;

        // Registering this object as listener routes rewards, closes and load failures of the
        // shared rewarded instance back into this class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mAdContainer = new LinearLayout(mActivity);
        mAdContainer.setLayoutParams(lp);
        mAdContainer.setOrientation(LinearLayout.VERTICAL);

        frameLayout.addView(mAdContainer);

        //排除没购买无广告
        if (!isRemoveADSuccess()) {
            showAdmobBanner();

            // Starts the interstitial chain with show=false, so a loaded ad waits for
            // showAdInterstitial instead of appearing at once.
            getInterstitialAd(false);

            // Handler() binds to the calling thread's Looper, so the constructor must run on a
            // Looper thread such as the UI thread; the first video request is deferred by 10000
            // ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadRewardedVideoAd();
                }
            }, 10000);
        }
    }

    //加载视频
    private void loadRewardedVideoAd() {
        // Skips the request while a video is reported loaded; this method is also the retry target
        // after a close or a failed load.
        if (mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        }
    }

    //摧毁
    public void onDestroy() {
        // Called from the activity's onDestroy; each ad object that exists is released in turn,
        // and ones never created are skipped by the null checks.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
        }

        if (mFacebookBannerView != null) {
            mFacebookBannerView.destroy();
        }

        if (mFacebookInterstitialAd1 != null) {
            mFacebookInterstitialAd1.destroy();
        }

        if (mFacebookInterstitialAd2 != null) {
            mFacebookInterstitialAd2.destroy();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mActivity);
        }
    }

    //暂停
    public void onPause() {
        // Only the AdMob banner and the rewarded ad receive pause and resume calls; the Facebook
        // ads and the interstitials are not touched.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.pause();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    //恢复
    public void onResume() {
        if (mAdmobBannerView != null) {
            mAdmobBannerView.resume();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    //显示插屏广告
    public boolean showAdInterstitial() {
        // Returns false when ad removal was bought or when no slot is ready; in both cases nothing
        // appears.
        boolean bResult = false;

        //排除没购买无广告
        if (!isRemoveADSuccess()) {
            // Priority is fixed: AdMob 1, AdMob 2, Facebook 1, Facebook 2. For example, if only
            // Facebook 1 has finished loading, the first two checks fail and its ad is shown.
            if (mAdmobInterstitial1 != null && mAdmobInterstitial1.isLoaded()) {
                mPlayTimes++;
                mAdmobInterstitial1.show();
            } else if (mAdmobInterstitial2 != null && mAdmobInterstitial2.isLoaded()) {
                mPlayTimes++;
                mAdmobInterstitial2.show();
            } else if (mFacebookInterstitialAd1 != null && mFacebookInterstitialAd1.isAdLoaded()) {
                mPlayTimes++;
                mFacebookInterstitialAd1.show();
            } else if (mFacebookInterstitialAd2 != null && mFacebookInterstitialAd2.isAdLoaded()) {
                mPlayTimes++;
                mFacebookInterstitialAd2.show();
            } else {
                // Nothing ready: restart loading from AdMob 1 and report failure to the caller.
                getInterstitialAd(false);
                return bResult;
            }

            // After a show the chain restarts from AdMob 1; if AdMob 1 was the one shown it is no
            // longer loading, so it is replaced by a new instance.
            getInterstitialAd(false);

            bResult = true;
        }

        return bResult;
    }

    //显示视频广告
    public boolean showAdReward() {
        // Unlike showAdInterstitial, this does not check the remove-ads flag.
        boolean bResult = false;

        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            // Asks for the next video right after showing; onRewardedVideoAdClosed calls
            // loadRewardedVideoAd again once the player closes it.
            loadRewardedVideoAd(); //继续加载视频

            bResult = true;
        } else {
            loadRewardedVideoAd(); //继续加载视频
        }

        return bResult;
    }


    /**
     * True only when the rewarded instance exists and reports a loaded video; starts no load.
     */
    public boolean isLoadedReward(){
        boolean isLoaded = false;

        if(mRewardedVideoAd != null){
            if(mRewardedVideoAd.isLoaded()){
                isLoaded = true;
            }
        }

        return  isLoaded;
    }


    //admobInter1
    public InterstitialAd showAdmobInterstitial1(final boolean show) {
        // While slot 1 is still loading, the existing instance is returned so the request in
        // flight is not restarted; a loaded or idle instance is replaced with a new one.
        if (mAdmobInterstitial1 != null && mAdmobInterstitial1.isLoading()) {
            return mAdmobInterstitial1;
        }

        mAdmobInterstitial1 = new InterstitialAd(mActivity.getApplicationContext());
        mAdmobInterstitial1.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_1");

        final AdRequest adRequestinter = new AdRequest.Builder().build();
        // The final show flag is captured and handed down the fallback chain, so the choice to
        // display at once survives each failure.
        AdListener adListener = new AdListener() {

            //Codes to be executed when an ad opens an overlay that covers the
            //screen.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //Called when an ad request failed.

                super.onAdFailedToLoad(errorCode);

                // A failed request hands off to AdMob slot 2 with the same show flag.
                showAdmobInterstitial2(show);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // With show=true the ad is displayed as soon as this slot loads, through the usual
                // priority pick in showAdInterstitial.
                if(show){
                    showAdInterstitial();
                }
            }
        };

        mAdmobInterstitial1.setAdListener(adListener);
        mAdmobInterstitial1.loadAd(adRequestinter);

        return mAdmobInterstitial1;
    }

    //admobInter2
    public InterstitialAd showAdmobInterstitial2(final boolean show) {
        // Same loading guard as slot 1: a request in flight is kept, anything else is replaced.
        if (mAdmobInterstitial2 != null && mAdmobInterstitial2.isLoading()) {
            return mAdmobInterstitial2;
        }

        mAdmobInterstitial2 = new InterstitialAd(mActivity.getApplicationContext());
        mAdmobInterstitial2.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_2");

        final AdRequest adRequestinter = new AdRequest.Builder().build();
        AdListener adListener = new AdListener() {

            //Codes to be executed when an ad opens an overlay that covers the
            //screen.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //Called when an ad request failed.

                super.onAdFailedToLoad(errorCode);

                // Falls through to the first Facebook slot.
                showFaceBookInterstitial1(show);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(show){
                    showAdInterstitial();
                }
            }
        };

        mAdmobInterstitial2.setAdListener(adListener);
        mAdmobInterstitial2.loadAd(adRequestinter);

        return mAdmobInterstitial2;
    }

    //admobBanner
    public void showAdmobBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Each call builds a new banner view; the smart banner size adapts its width to the
        // screen.
        mAdmobBannerView = new com.google.android.gms.ads.AdView(mActivity);
        mAdmobBannerView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        mAdmobBannerView.setAdSize(AdSize.SMART_BANNER);

        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //Called when an ad request failed.

                super.onAdFailedToLoad(errorCode);

                // On AdMob failure a Facebook banner of height 50 is requested in its place.
                showFaceBookBanner("YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The view is attached only after it has loaded, replacing whatever banner was
                // there.
                mAdContainer.removeAllViews();

                mAdContainer.addView(mAdmobBannerView);
            }
        };

        mAdmobBannerView.setAdListener(adListener);
        mAdmobBannerView.loadAd(adRequest);
    }

    public void showFaceBookBanner(String ADID){
        // Created each time the AdMob banner fails; onError leaves the container as it is, so if
        // both networks fail no banner shows.
        mFacebookBannerView = new AdView(mActivity, ADID,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        mFacebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mAdContainer.removeAllViews();
                mAdContainer.addView(mFacebookBannerView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        mFacebookBannerView.loadAd();
    }

    //facebookInterstitial1
    public com.facebook.ads.InterstitialAd showFaceBookInterstitial1(final boolean show) {
        // Facebook slots guard differently from AdMob: an already loaded ad is kept and returned,
        // while an idle or still loading one is replaced.
        if (mFacebookInterstitialAd1 != null && mFacebookInterstitialAd1.isAdLoaded()) {
            return mFacebookInterstitialAd1;
        }

        mFacebookInterstitialAd1 = new com.facebook.ads.InterstitialAd(mActivity,
                "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_1");
        mFacebookInterstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // A failed request hands off to Facebook slot 2.
                showFaceBookInterstitial2(show);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if(show){
                    showAdInterstitial();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        mFacebookInterstitialAd1.loadAd();

        return mFacebookInterstitialAd1;
    }

    //facebookInterstitial2
    public com.facebook.ads.InterstitialAd showFaceBookInterstitial2(final boolean show) {
        if (mFacebookInterstitialAd2 != null && mFacebookInterstitialAd2.isAdLoaded()) {
            return mFacebookInterstitialAd2;
        }

        mFacebookInterstitialAd2 = new com.facebook.ads.InterstitialAd(mActivity,
                "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_2");
        mFacebookInterstitialAd2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // The last slot wraps back to AdMob slot 1, so while every request fails the load
                // keeps cycling through the four units.
                showAdmobInterstitial1(show);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(show){
                    showAdInterstitial();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        mFacebookInterstitialAd2.loadAd();

        return mFacebookInterstitialAd2;
    }

    //reward
    @Override //奖励视频播放结束
    public void onRewarded(RewardItem reward) {
        // Grants the in-game reward through AppActivity when the SDK reports that the video earned
        // it.
        AppActivity.reward();
    }

    @Override //退出广告
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override //关闭广告
    public void onRewardedVideoAdClosed() {
        // Queues the next video once the player closes the current one.
        loadRewardedVideoAd(); //继续加载视频
    }

    /**
     * Each failed load schedules another loadRewardedVideoAd 10000 ms later, so failures keep
     * retrying at that pace.
     */
    @Override //加载失败
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        //重新加载
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadRewardedVideoAd();
            }
        }, 10000);
    }

    @Override //加载成功
    public void onRewardedVideoAdLoaded() {

    }

    @Override //开启广告
    public void onRewardedVideoAdOpened() {

    }

    @Override //开始视频广告的播放
    public void onRewardedVideoStarted() {

    }

    /**
     * Entry point of the interstitial chain; it always begins at AdMob slot 1.
     */
    public void getInterstitialAd(boolean show){
        showAdmobInterstitial1(show);
    }

    //购买去掉广告成功
    public void removeAdSuccess(){
        // Hides the container at once and stores the flag; showAdInterstitial and later
        // constructions read it, so interstitials and ad setup stop too.
        mAdContainer.setVisibility(LinearLayout.GONE);

        PreferenceUtils.setPrefBoolean(mActivity,"buySuccess",true);
    }

    //购买去掉广告结果
    public boolean isRemoveADSuccess(){
        // Defaults to false when the preference has never been written.
        return PreferenceUtils.getPrefBoolean(mActivity, "buySuccess", false);
    }
}
