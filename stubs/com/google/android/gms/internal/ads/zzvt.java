// Stand-in for Google Mobile Ads' internal click listener zzvt (not served).
package com.google.android.gms.internal.ads;

public interface zzvt {
    void onAdClicked();
}
