// Stand-in for Google Play services auth (play-services-auth-base), which the registry does not serve.
// A token failure the user can fix through the activity started by getIntent()
// (GoogleAccountCredential catches it and reads getIntent()). The stand-in never throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private static final long serialVersionUID = 1L;

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
