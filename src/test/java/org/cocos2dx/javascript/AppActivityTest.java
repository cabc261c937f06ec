/*
 * Runs each feature under Robolectric through AppActivity's static calls and the player's screen
 * results, with mStore bound for the billing service and ad fills switched by static flags.
 * Outcomes are read from the view tree, started activities, toasts and log lines. Time in a test
 * adds up from launch, so launch plus idle(9) is 11 seconds.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.jamigame.knife.hit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The features, each run from AppActivity as the game script and the player would, against the
 * stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final InAppBillingService mStore = new InAppBillingService(mApp);

    @Before
    public void setUp() {
        // Both ad networks fill by default; single tests turn a fill off to drive the fallback
        // paths.
        AdRequest.sFill = true;
        com.facebook.ads.AdError.sFill = true;
        // Every bindService call in the app connects to mStore, so IabHelper talks to this
        // in-process service.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), mStore);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Two seconds cover the 500 ms ad loads and the billing setup and inventory callbacks
        // posted on the main looper.
        idle(2);
        return activity;
    }

    private static ViewGroup strip(Activity activity) {
        // The path runs from the content view to the engine's frame, then the ad layout added in
        // onCreate, then its first child, which is the banner strip.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static boolean toldScript(String script) {
        // Script calls are checked through the text logged under the bridge's tag.
        return logged("Cocos2dxJavascriptJavaBridge", script);
    }

    private static Intent nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void installPlayGames() {
        PackageInfo playGames = new PackageInfo();
        playGames.packageName = "com.google.android.play.games";
        // Without this package, AppActivity starts no sign-in at all (see
        // withoutPlayGamesNoSignInIsTried).
        shadowOf(mApp.getPackageManager()).installPackage(playGames);
    }

    private AppActivity signedIn() {
        installPlayGames();
        AppActivity activity = launch();
        // Answers the sign-in screen that launch opened with an account, which completes the
        // sign-in.
        shadowOf(activity).receiveResult(nextScreen(activity), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", "player@example.com"));
        return activity;
    }

    private void pay(AppActivity activity, String sku) {
        AppActivity.purchase(sku);
        Intent buyScreen = nextScreen(activity);
        // mStore.pay marks the SKU as owned and builds the buy screen's RESULT_OK intent; the idle
        // lets the posted consume call and the script notice run.
        shadowOf(activity).receiveResult(buyScreen, Activity.RESULT_OK, mStore.pay(buyScreen));
        idle(1);
    }

    // Start; also the README's start command
    @Test
    public void launchPutsTheAdStripInTheEngineFrameSignsInAndJoinsBillingUntilDestroyed() {
        installPlayGames();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle(2);
        assertTrue(controller.get().getApplication() instanceof App);
        // The strip is pinned to the bottom of the ad layout.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) strip(controller.get()).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", nextScreen(controller.get()).getAction());
        AppActivity.purchase(Payment.SKU_RELIVE);
        // Billing was joined at launch, so a purchase opens the store's buy screen.
        assertEquals("com.android.vending.billing.PURCHASE", nextScreen(controller.get()).getAction());

        controller.pause().stop().destroy();
        AppActivity.purchase(Payment.SKU_RELIVE);
        // After destroy, a purchase call opens no buy screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    // Banner
    @Test
    public void bannerIsAdMobsOrFacebooksWhenAdMobFails() {
        assertTrue(strip(launch()).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        AdRequest.sFill = false;
        // With AdMob failing to fill, a new launch puts Facebook's banner in the strip instead.
        assertTrue(strip(launch()).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    // Interstitial, through the chain AdMob 1, AdMob 2, Facebook 1, Facebook 2
    @Test
    public void interstitialShowsALoadedSlotElseAnswersFalseAndTheChainGoesOnToFacebook() {
        launch();
        assertTrue(AppActivity.showAdInterstitial());
        AdRequest.sFill = false;
        com.facebook.ads.AdError.sFill = false;
        // With every network off, the 2 s idle runs the chain through to a miss, so the next show
        // answers false.
        idle(2);
        assertFalse(AppActivity.showAdInterstitial());
        com.facebook.ads.AdError.sFill = true;
        idle(2);
        // AdMob is still off, so the slot shown here can only come from Facebook.
        assertTrue(AppActivity.showAdInterstitial());
    }

    // Rewarded video
    @Test
    public void rewardedVideoLoadsTenSecondsAfterStartRewardsTheScriptAndLoadsAgain() {
        launch();
        // At 2 s no rewarded video is loaded yet; by 11 s one is, and 1 s after showing it another
        // has loaded.
        assertFalse(AppActivity.showAdReward());
        idle(9);
        assertTrue(AppActivity.isLoadedReward());
        assertTrue(AppActivity.showAdReward());
        assertTrue(toldScript("NativeBridge.onReward()"));
        assertFalse(AppActivity.isLoadedReward());
        idle(1);
        assertTrue(AppActivity.isLoadedReward());
    }

    @Test
    public void failedRewardedLoadIsRetriedTenSecondsLater() {
        AdRequest.sFill = false;
        launch();
        idle(9);
        AdRequest.sFill = true;
        // The load at about 10 s fails. At 20 s the retry has not yet happened; by 22 s it has
        // loaded with the fill back on.
        idle(9);
        assertFalse(AppActivity.isLoadedReward());
        idle(2);
        assertTrue(AppActivity.isLoadedReward());
    }

    // Remove ads
    @Test
    public void afterRemoveAdsIsBoughtALaterLaunchLoadsNoBannerOrInterstitialButRewardedVideo() {
        pay(launch(), Payment.SKU_REMOVE_AD);
        AppActivity activity = launch();
        assertTrue(AppActivity.isRemoveADSuccess());
        // The stored flag keeps the second launch from loading a banner or an interstitial. Its
        // rewarded video is ready by 3 s, not the 10 s of a normal launch.
        assertEquals(0, strip(activity).getChildCount());
        assertFalse(AppActivity.showAdInterstitial());
        assertFalse(AppActivity.showAdReward());
        idle(1);
        assertTrue(AppActivity.showAdReward());
    }

    // Sign-in
    @Test
    public void failedSilentSignInShowsTheTipAndTheSignInScreenWhoseResultSignsIn() {
        signedIn();
        // The tip toast comes from the failed silent sign-in at launch; the later sign-in screen
        // result then allows the score to be submitted.
        assertEquals(mApp.getString(R.string.game_logintip), ShadowToast.getTextOfLatestToast());
        AppActivity.submitScore(7);
        assertTrue(logged("LeaderboardsClient", "7"));
    }

    @Test
    public void withoutPlayGamesNoSignInIsTried() {
        AppActivity activity = launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        AppActivity.showLeaderboard();
        assertEquals(mApp.getString(R.string.game_logintip), ShadowToast.getTextOfLatestToast());
        // Without Play Games, asking for the leaderboard only shows the tip and opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // A remembered account, and the leaderboard when signed in
    @Test
    public void aRememberedAccountIsUsedAtOnceToOpenTheLeaderboard() {
        signedIn();
        ShadowToast.reset();
        // The account from the earlier sign-in is used silently, so no tip toast appears.
        AppActivity activity = launch();
        assertNull(ShadowToast.getTextOfLatestToast());
        AppActivity.showLeaderboard();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen(activity).getAction());
    }

    @Test
    public void leaderboardWhenSignedOutShowsTheTipAndRetriesTheSilentSignIn() {
        installPlayGames();
        AppActivity activity = launch();
        // The sign-in screen is cancelled, leaving the player signed out.
        shadowOf(activity).receiveResult(nextScreen(activity), Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        AppActivity.showLeaderboard();
        assertEquals(mApp.getString(R.string.game_logintip), ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", nextScreen(activity).getAction());
    }

    // Score
    @Test
    public void scoreReachesTheLeaderboardOnlyWhenSignedIn() {
        installPlayGames();
        launch();
        AppActivity.submitScore(41);
        // Before the sign-in screen returns an account, no score is sent.
        assertFalse(logged("LeaderboardsClient", "41"));
        signedIn();
        AppActivity.submitScore(42);
        // The submission is logged as the leaderboard id, a colon, then the score.
        assertTrue(logged("LeaderboardsClient", "YOUR_LEADERBOARD_ID: 42"));
    }

    // Restore
    @Test
    public void anOwnedRemoveAdsRemovesAdsAgainAtLaunch() {
        // The purchase is owned before launch, so the inventory query at launch finds it.
        mStore.addPurchase(Payment.SKU_REMOVE_AD);
        AppActivity activity = launch();
        assertTrue(AppActivity.isRemoveADSuccess());
        assertEquals(View.GONE, strip(activity).getVisibility());
        // The restored purchase is reported to the script as a success, just as a new purchase is.
        assertTrue(toldScript("NativeBridge.onPaySuccess('goods_remove_ads')"));
    }

    // Buy remove-ads
    @Test
    public void paidRemoveAdsHidesTheStripStoresTheFlagAndTellsTheScript() {
        AppActivity activity = launch();
        pay(activity, Payment.SKU_REMOVE_AD);
        assertEquals(View.GONE, strip(activity).getVisibility());
        assertTrue(AppActivity.isRemoveADSuccess());
        assertTrue(toldScript("NativeBridge.onPaySuccess('goods_remove_ads')"));
    }

    // An unpaid purchase fails; the attempt and the failure are tracked
    @Test
    public void unpaidPurchaseFailsTellsTheScriptAndTracksAttemptAndFailure() {
        AppActivity activity = launch();
        AppActivity.purchase(Payment.SKU_REMOVE_AD);
        // The buy screen is cancelled, so IabHelper reports 1 (user cancelled).
        shadowOf(activity).receiveResult(nextScreen(activity), Activity.RESULT_CANCELED, null);
        assertTrue(toldScript("NativeBridge.onPayFail()"));
        assertFalse(AppActivity.isRemoveADSuccess());
        assertTrue(logged("Tracker", "action=goods_remove_ads"));
        // Both the attempted SKU and the failure are logged under the Tracker tag.
        assertTrue(logged("Tracker", "action=OnIabPurchaseFinishedListener-failure2"));
    }

    @Test
    public void withoutBillingAPurchaseFailsAtOnce() {
        // With no billing service to connect, setup fails, and the purchase fails without opening
        // a buy screen.
        shadowOf(mApp).setComponentNameAndServiceForBindService(null, null);
        launch();
        AppActivity.purchase(Payment.SKU_RELIVE);
        assertTrue(toldScript("NativeBridge.onPayFail()"));
    }

    // Buy relive
    @Test
    public void paidReliveTellsTheScriptAndIsConsumedSoItCanBeBoughtAgain() {
        AppActivity activity = launch();
        pay(activity, Payment.SKU_RELIVE);
        assertTrue(toldScript("NativeBridge.onPaySuccess('goods_relive')"));
        pay(activity, Payment.SKU_RELIVE);
        // Relive was consumed after the first payment, so the second getBuyIntent answers 0, not
        // 7.
        assertFalse(toldScript("NativeBridge.onPayFail()"));
    }

    @Test
    public void anUnconsumedPurchaseCannotBeBoughtAgain() {
        AppActivity activity = launch();
        pay(activity, Payment.SKU_REMOVE_AD);
        AppActivity.purchase(Payment.SKU_REMOVE_AD);
        // Remove-ads is never consumed, so getBuyIntent answers 7 and the purchase fails at once.
        assertTrue(toldScript("NativeBridge.onPayFail()"));
    }
}
