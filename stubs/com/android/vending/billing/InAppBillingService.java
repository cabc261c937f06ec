// Stand-in for the Play Store's in-app billing service. It answers unpaid: nothing is owned and the
// buy screen pays nothing unless a test's own call (addPurchase, pay) says so.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context mContext;
    private final Map<String, String> mTokens = new HashMap<>(); // owned sku -> purchase token
    private int mOrders;

    public InAppBillingService(Context context) {
        mContext = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", mTokens.containsKey(sku) ? 7 : 0); // 7: already owned
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        for (String sku : mTokens.keySet()) {
            purchases.add(purchaseData(sku));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mTokens.values().remove(purchaseToken) ? 0 : 8; // 8: not owned
    }

    // A test's own call: sku is owned, as if bought before.
    public void addPurchase(String sku) {
        mTokens.put(sku, "token-" + ++mOrders);
    }

    // A test's own call: pays on the buy screen that buyScreen opened; returns the screen's result.
    public Intent pay(Intent buyScreen) {
        String sku = buyScreen.getStringExtra("sku");
        addPurchase(sku);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
    }

    private String purchaseData(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + mTokens.get(sku) + "\"}";
    }
}
