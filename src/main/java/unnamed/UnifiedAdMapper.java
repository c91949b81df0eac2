/*
 * Copies a loaded unified native ad's fields into the mediation mapper in the constructor and
 * binds that ad to the host's view in trackViews, with impression recording and click handling
 * flagged as overridden.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class UnifiedAdMapper extends UnifiedNativeAdMapper {
    private final UnifiedNativeAd nativeAd;

    public UnifiedAdMapper(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        // Values are passed as they come, without toString or null checks, so an ad field that is
        // null reaches the mapper as null.
        this.setHeadline(ad.getHeadline());
        this.setImages(ad.getImages());
        this.setBody(ad.getBody());
        this.setIcon(ad.getIcon());
        this.setCallToAction(ad.getCallToAction());
        this.setAdvertiser(ad.getAdvertiser());
        this.setStarRating(ad.getStarRating());
        this.setStore(ad.getStore());
        this.setPrice(ad.getPrice());
        // Hands the ad's zzic value to zzp unchanged.
        this.zzp(ad.zzic());
        this.setOverrideImpressionRecording(true);
        this.setOverrideClickHandling(true);
        this.zza(ad.getVideoController());
    }

    /**
     * Binding takes one path only: a UnifiedNativeAdView gets the ad directly, and the holder
     * registry is consulted just for other views.
     */
    public final void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
        if (view instanceof UnifiedNativeAdView) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView)view;
            adView.setNativeAd(this.nativeAd);
        } else {
            // A view with no registered holder gives null and is left unbound.
            NativeAdViewHolder holder = NativeAdViewHolder.zzblg.get(view);
            if (holder != null) {
                holder.setNativeAd(this.nativeAd);
            }

        }
    }
}
