// Stand-in for Google Sign-In: no account until a sign-in screen's result names one. The account is
// kept in the preferences of the app that asked for a client last.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GoogleSignIn {
    private static Context sApplication;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sApplication = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = accounts(context).getString("account", null);
        return email == null ? null : new GoogleSignInAccount();
    }

    static void keep(String email) {
        accounts(sApplication).edit().putString("account", email).apply();
    }

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
