// Stand-in for Google Mobile Ads (AdMob), which the registry does not serve.
// An ad request carries nothing here; it only holds the "no fill" error code the AdView reports.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
