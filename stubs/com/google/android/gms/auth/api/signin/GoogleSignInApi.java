// Stand-in for Google Sign-In's result reader: the sign-in screen's result Intent names the account
// in the extra "googleSignInAccount"; a success makes it the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) return null;
        String email = data.getStringExtra("googleSignInAccount");
        if (email != null) GoogleSignIn.keep(email);
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount());
    }
}
