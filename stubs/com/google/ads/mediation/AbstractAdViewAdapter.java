// Stand-in for Google Mobile Ads' mediation AbstractAdViewAdapter (not served): the adapter that
// ad events are reported for.
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
