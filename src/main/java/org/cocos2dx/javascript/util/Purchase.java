/*
 * Parses one purchase-data JSON string into its productId (the SKU) and its purchaseToken. The
 * constructor throws JSONException when the text is not JSON or a key is missing, and IabHelper
 * turns that into response 6.
 */
package org.cocos2dx.javascript.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase read from the billing service's purchase data (JSON).
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        mSku = json.getString("productId");
        mToken = json.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }
}
