// Stand-in for Google Play services (base), which the registry does not serve.
// Receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
