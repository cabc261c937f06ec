/*
 * Handles in-app billing through IabHelper for two products: a remove-ads item that is kept and a
 * revive item that is consumed. initPayment must be called first: it sets up the helper and
 * queries the inventory, reporting an owned remove-ads purchase through the listener. purchase
 * logs an analytics event and starts the purchase flow, and the finish callback turns each outcome
 * into onSuccess or onFail. The listener must be set before these callbacks fire, since each one
 * calls it without a null check.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Inventory;
import org.cocos2dx.javascript.util.Purchase;

public class Payment {
    public static final String SKU_REMOVE_AD = "goods_remove_ads";
    public static final String SKU_RELIVE = "goods_relive";

    public static final int RC_REQUEST = 19910706;      // arbitrary request code for the purchase flow

    private Activity mActivity = null;

    /**
     * Null until initPayment constructs it and again after onDestroy; every callback checks it
     * before doing any work.
     */
    IabHelper mHelper;
    private PaymentListener mPaymentListener;

    public static interface PaymentListener{
        void onSuccess(String sku);
        void onFail();
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.mPaymentListener = paymentListener;
    }

    Payment(Activity activity)
    {
        mActivity = activity;
    }

    public void onDestroy(){
        // Only drops the reference; later callbacks see null and stop, or report failure in the
        // purchase and consume paths.
        if (mHelper != null)
            mHelper = null;
    }

    public void initPayment(){
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // These checks throw when the key still contains the marker text or the package name
        // starts with com.example; the throws sit outside the try, so they reach the caller.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        if (mActivity.getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        try {
            mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);

            // Initial check for purchases
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess())
                        return;

                    if (mHelper != null)
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // A null helper, after onDestroy, or a failed query ends the check without calling the
            // listener.
            if (mHelper == null){
                return;
            }else if (result == null || result.isFailure()){
                return;
            }

            // Ownership of remove-ads is re-read from the inventory on each setup; revive is not
            // looked up here because it is consumed after each purchase.
            Purchase adPurchase = inventory.getPurchase(SKU_REMOVE_AD);
            if (adPurchase != null){
                mPaymentListener.onSuccess(SKU_REMOVE_AD);
            }
        }
    };

    private void report(String skuid) {
        // Casts the Application to App for its analytics tracker; each event uses category Action
        // with the given string as its action.
        App application = (App) mActivity.getApplication();
        Tracker tracker = application.getDefaultTracker();

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(skuid)
                .build());
    }

    //开始购买
    public void purchase(String  skuId){

        try {
            // launch the purchase UI flow.
            // We will be notified of completion via mPurchaseFinishedListener
            report(skuId);

            // Empty developer payload; nothing here checks it when the purchase returns.
            String payload = "";

            // If initPayment was not called or its helper construction threw, mHelper is null and
            // nothing launches; exceptions from the flow are caught here too, so in both cases the
            // listener gets no call.
            if(null != mHelper){
                mHelper.launchPurchaseFlow(mActivity, skuId, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            }
        } catch (Exception e) {
        }
    }

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Each failure path sends its own analytics label: failure1 for a missing helper,
            // failure2 for a failed result, failure3 for an unknown or missing purchase.
            if (mHelper == null) {
                mPaymentListener.onFail();
                report("OnIabPurchaseFinishedListener-failure1");
                return;
            } else if (result == null || result.isFailure()) {
                mPaymentListener.onFail();
                report("OnIabPurchaseFinishedListener-failure2");
                return;
            }else if(null != purchase && purchase.getSku().equals(SKU_REMOVE_AD)){
                mPaymentListener.onSuccess(SKU_REMOVE_AD);
            }else if(null != purchase && purchase.getSku().equals(SKU_RELIVE)){
                mPaymentListener.onSuccess(SKU_RELIVE);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                mPaymentListener.onFail();
                report("OnIabPurchaseFinishedListener-failure3");
            }
        }
    };

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // Only the missing-helper case reports failure; a failed consume result is not passed
            // on, and the revive was already granted.
            if (mHelper == null) {
                mPaymentListener.onFail();
            }
        }
    };
}
