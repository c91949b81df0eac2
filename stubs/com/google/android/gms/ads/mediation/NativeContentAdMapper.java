// Stand-in for Google Mobile Ads' mediation NativeContentAdMapper (not served): see NativeAdMapper.
package com.google.android.gms.ads.mediation;

public abstract class NativeContentAdMapper extends NativeAdMapper {
}
