// Stand-in for Google Play services (base), which the registry does not serve.
// The outcome of a Play services call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
