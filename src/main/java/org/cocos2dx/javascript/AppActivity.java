/*
 * Builds the ad container over the engine's frame, the game-service sign-in and billing in
 * onCreate, and keeps itself in a static field so the game script's static calls can reach them.
 * Payment outcomes and rewards go back to the script as NativeBridge calls, which run on the GL
 * thread. Lifecycle events go to the ad container, and activity results go to both sign-in and
 * billing.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The launcher activity. It puts the ad strip into the engine's frame, signs in to Play Games and
 * sets up billing. The game script calls the public static methods and is answered on the GL
 * thread through the script object NativeBridge.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate, and every static method below goes through it, so the script must not call
     * them before an activity has been created.
     */
    private static AppActivity sActivity = null;

    private AdContainer mAdContainer;
    private GameService mGameService;
    private Payment mPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;

        RelativeLayout adLayout = new RelativeLayout(this);
        // A full-size RelativeLayout is laid over the engine's views, and the ad container places
        // its views inside it.
        mFrameLayout.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAdContainer = new AdContainer(this, adLayout);

        mGameService = new GameService(this);
        mGameService.login();

        mPayment = new Payment(this);
        mPayment.setPaymentListener(new Payment.PaymentListener() {
            @Override
            public void onSuccess(String sku) {
                // Remove-ads is the only SKU that also changes the ad container, and it does so
                // before the script hears of the purchase.
                if (Payment.SKU_REMOVE_AD.equals(sku)) {
                    mAdContainer.removeAdSuccess();
                }
                // The SKU is pasted between single quotes, so goods_relive becomes
                // NativeBridge.onPaySuccess('goods_relive').
                callScript("NativeBridge.onPaySuccess('" + sku + "')");
            }

            @Override
            public void onFail() {
                callScript("NativeBridge.onPayFail()");
            }
        });
        mPayment.initPayment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdContainer.onResume();
    }

    @Override
    protected void onPause() {
        // The ad container is paused before the engine's own pause runs, the reverse of onResume's
        // order.
        mAdContainer.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdContainer.onDestroy();
        mPayment.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameService.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the sign-in code and the billing helper; the helper returns
        // false for any request code other than its pending purchase's. The null check covers a
        // helper that was never created.
        if (mPayment.mHelper != null) {
            mPayment.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    //通知脚本
    private void callScript(final String script) {
        // evalString has to run on the engine's GL thread, while billing and ad callbacks arrive
        // on the UI thread, so the script is posted there.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    //视频奖励
    public static void reward() {
        sActivity.callScript("NativeBridge.onReward()");
    }

    public static boolean showAdInterstitial() {
        return sActivity.mAdContainer.showAdInterstitial();
    }

    public static boolean showAdReward() {
        return sActivity.mAdContainer.showAdReward();
    }

    public static boolean isLoadedReward() {
        return sActivity.mAdContainer.isLoadedReward();
    }

    public static boolean isRemoveADSuccess() {
        return sActivity.mAdContainer.isRemoveADSuccess();
    }

    public static void purchase(String sku) {
        sActivity.mPayment.purchase(sku);
    }

    public static void showLeaderboard() {
        sActivity.mGameService.onShowLeaderboardsRequested();
    }

    public static void submitScore(int score) {
        sActivity.mGameService.submitScore(score);
    }
}
