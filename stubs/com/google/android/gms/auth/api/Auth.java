// Stand-in for Google Play services sign-in (play-services-auth), which the registry does not serve.
// Sign-in here is Android's own account chooser over the "com.google" accounts on the device:
// the chosen account (AccountManager.KEY_ACCOUNT_NAME in the result) is the signed-in account.
// signOut always succeeds (answer posted on the main thread).
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi =
            new AccountChooserSignIn();

    private Auth() {
    }

    private static final class AccountChooserSignIn
            implements com.google.android.gms.auth.api.signin.GoogleSignInApi {

        @Override
        @SuppressWarnings("deprecation")
        public Intent getSignInIntent(GoogleApiClient client) {
            // Android's account chooser for "com.google" accounts, not Play services' Google
            // sign-in screen.
            return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                    null, null, null, null);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (name == null || name.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            int at = name.indexOf('@');
            String displayName = at > 0 ? name.substring(0, at) : name;
            return new GoogleSignInResult(new GoogleSignInAccount(name, displayName, null));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(final ResultCallback<? super Status> callback) {
                    // Always success; the client is ignored.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new Status(0));
                        }
                    });
                }
            };
        }
    }
}
