/*
 * Signs the player into Google Play Games and opens or updates the score leaderboard. login runs
 * only when the Play Games app is installed: it builds a sign-in client and either reuses the last
 * signed-in account or tries silent sign-in. A failed silent sign-in shows a toast, clears the
 * leaderboards client and, when the error says sign-in is required, launches the interactive
 * sign-in screen, whose result the activity must pass to onActivityResult. mLeaderboardsClient is
 * the shared state: it is set on connection, cleared on disconnection, and gates score submission.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jamigame.knife.hit.R;

public class GameService {

    private Activity mActivity = null;

    private LeaderboardsClient mLeaderboardsClient;

    /**
     * Request code for the interactive sign-in; onActivityResult acts only on results that carry
     * it.
     */
    private static final int RC_SIGN_IN = 9001; //登录
    /**
     * Request code for the leaderboard screen; no result with it is handled.
     */
    private static final int RC_UNUSED = 5001; //排行榜

    private GoogleSignInClient mGoogleSignInClient;

    GameService(Activity activity)
    {
        mActivity = activity;
    }

    //登录
    public void login(){
        if(isInstallGPGame()){
            // Create the client used to sign in.
            mGoogleSignInClient = GoogleSignIn.getClient(mActivity,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

            if (isSignedIn()) {
                // Already signed in: the leaderboards client is built from the stored account
                // without running any sign-in flow.
                mLeaderboardsClient = Games.getLeaderboardsClient(mActivity, GoogleSignIn.getLastSignedInAccount(mActivity));
            } else {
                signInSilently();
            }
        }
    }

    public boolean isInstallGPGame(){
        return PackageUtils.isInstall(mActivity, "com.google.android.play.games", -1);
    }

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

    private void signInSilently() {
        // Does nothing until login has created the client, so a call from
        // onShowLeaderboardsRequested before login only shows the toast.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                onConnected(task.getResult());
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.game_logintip), Toast.LENGTH_LONG).show();

                                // Player will need to sign-in explicitly using via UI
                                onDisconnected();

                                Exception e = task.getException();

                                handleException(e);
                            }
                        }
                    });
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mLeaderboardsClient = Games.getLeaderboardsClient(mActivity, googleSignInAccount);
    }

    private void onDisconnected() {
        mLeaderboardsClient = null;
    }

    private void handleException(Exception e) {

        // Only an ApiException with SIGN_IN_REQUIRED opens the interactive screen; any other
        // failure leaves the player signed out.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int status = apiException.getStatusCode();
            if (status == CommonStatusCodes.SIGN_IN_REQUIRED){
                startSignInIntent();
            }
        }
    }

    private void startSignInIntent() {

        // Uses a separate client with the default games options; its result returns through the
        // activity tagged RC_SIGN_IN.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    //排行榜
    public void onShowLeaderboardsRequested() {

        // Both checks are needed: an account can be remembered while the client is still null, for
        // example when login skipped setup because Play Games was not installed.
        if (isSignedIn() && mLeaderboardsClient != null) {
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {

                            mActivity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.game_logintip), Toast.LENGTH_LONG).show();

            signInSilently();
        }
    }

    //提交分数
    public void submitScore(int nScore){
        // Without a connected client the score is dropped and not retried.
        if(null != mLeaderboardsClient){
            mLeaderboardsClient.submitScore(mActivity.getString(R.string.leaderboard_score_leaderboard), nScore);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_IN) {
            // A null or unsuccessful result counts as a disconnection, so the leaderboards client
            // is cleared.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                onConnected(signedInAccount);
            } else {
                onDisconnected();
            }
        }
    }
}
