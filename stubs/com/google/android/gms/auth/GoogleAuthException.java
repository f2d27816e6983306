// Stand-in for Google Play services auth (play-services-auth-base), which the registry does not serve.
// A failed token request (google-api-client-android's GoogleAccountCredential catches it).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
