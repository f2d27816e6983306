// Stand-in for Google Play services auth (play-services-auth-base), which the registry does not serve.
// The token source of google-api-client-android's GoogleAccountCredential: an account of type
// "com.google" on the device gets the token "standin.<account name>" (the Gmail server stand-in
// takes "Authorization: Bearer standin.<account>" as that account); any other name fails.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static final String ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Ignores the scope and allows the main thread, where the real call throws.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return "standin." + accountName;
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    /** Tokens never expire here, so there is nothing to clear. */
    public static void clearToken(Context context, String token)
            throws IOException, GoogleAuthException {
    }
}
