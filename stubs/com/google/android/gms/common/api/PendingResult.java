// Stand-in for Google Play services (base), which the registry does not serve.
// A result that arrives later, handed to the callback set here.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
