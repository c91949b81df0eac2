// Stand-in for Google Mobile Ads' mediation NativeAppInstallAdMapper (not served): see NativeAdMapper.
package com.google.android.gms.ads.mediation;

public abstract class NativeAppInstallAdMapper extends NativeAdMapper {
}
