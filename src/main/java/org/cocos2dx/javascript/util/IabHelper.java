/*
 * Binds the Play Store billing service in startSetup, and keeps the binder in mService only when
 * in-app billing at API 3 is supported; every later call reads that field. Inventory queries and
 * consumption are posted to the main looper and report there. A purchase opens the store's buy
 * screen and finishes only when the activity passes the screen's result to handleActivityResult.
 * Failures, including exceptions, reach the listener as an IabResult carrying a response code
 * rather than being thrown.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * In-app billing (API version 3) through the Play Store's billing service. startSetup binds the
 * service; the inventory, the purchase flow and consumption then call it. Async results come back
 * on the main looper. The public key is taken as given: no signature is checked.
 */
public class IabHelper {
    /**
     * Response codes used by the billing service; only 0 counts as success in IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    /**
     * Queries and consumption run as posts on this handler, so both the service call and the
     * listener run on the main thread after the caller returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    private IInAppBillingService mService;

    /**
     * Pending-purchase state: it is set when the buy screen is started and matched, then cleared,
     * in handleActivityResult.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to the activity
        // it was built with.
        mContext = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    //绑定服务
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the bind intent explicit, which bindService requires on newer
        // Android; it also limits the bind to the Play Store.
        intent.setPackage("com.android.vending");
        mContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                // When asInterface gives null, setup reports 3 (billing unavailable) without
                // calling the service.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (Exception e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    // A service that answered anything but 0 is dropped. launchPurchaseFlow then
                    // reports 3. The posted query and consume calls throw inside their try on the
                    // null field, so they report 6.
                    mService = null;
                }
                listener.onIabSetupFinished(result(response, "Setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, purchases report unavailable until startSetup is called
                // again.
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    //查询已购
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                int response;
                try {
                    // No continuation token is passed, so only the first list the service returns
                    // is read.
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    response = owned.getInt(RESPONSE_CODE);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                            // A parse failure in any one entry turns the whole result into 6,
                            // though the inventory still holds the purchases added before that
                            // entry.
                            inventory.addPurchase(new Purchase(purchaseData));
                        }
                    }
                } catch (Exception e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                // The listener is called on every path; on failure it gets whatever the inventory
                // held at that point, which is empty if nothing was read.
                listener.onQueryInventoryFinished(result(response, "Query inventory"), inventory);
            }
        });
    }

    //购买, the buy screen's result comes back through handleActivityResult
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response;
        try {
            if (mService == null) {
                response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
            } else {
                Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                response = buy.getInt(RESPONSE_CODE);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    // These are stored before the screen starts, so handleActivityResult can
                    // recognise the screen's result.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // On success the listener is not called here; it is called later from
                    // handleActivityResult.
                    return;
                }
            }
        } catch (Exception e) {
            response = BILLING_RESPONSE_RESULT_ERROR;
        }
        // Every other path reports at once with a null purchase. For example, getBuyIntent
        // answering 7 for an item that is already owned gives a failure carrying 7.
        listener.onIabPurchaseFinished(result(response, "Purchase " + sku), null);
    }

    //购买结果, true when the result was the purchase flow's
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving when no purchase is pending, is left
        // for other handlers.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so a second result with the same code
        // returns false and the listener runs only once.
        mPurchaseListener = null;

        // A cancelled screen or a missing intent counts as 1 (user cancelled); a RESULT_OK intent
        // without RESPONSE_CODE counts as 6.
        int response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                }
            } catch (Exception e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        }
        listener.onIabPurchaseFinished(result(response, "Purchase result"), purchase);
        // Returns true for failed outcomes too, since the result was still this flow's.
        return true;
    }

    //消耗, so that the item can be bought again
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // On success the service forgets the purchase token, so the SKU can be bought
                    // again.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                listener.onConsumeFinished(purchase, result(response, "Consume " + purchase.getSku()));
            }
        });
    }

    /**
     * Every IabResult passes through here and is logged when debug logging is on.
     */
    private IabResult result(int response, String message) {
        IabResult result = new IabResult(response, message);
        if (mDebugLog) {
            Log.d("IabHelper", result.toString());
        }
        return result;
    }
}
