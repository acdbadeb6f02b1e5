/* Stand-in for Google Play services' ResultCallback (ProGuard name q, as the app calls it): a(result) is onResult. */
package com.google.android.gms.common.api;

public interface q<R> {

    void a(R result);
}
