/*
 * Copies a loaded content native ad's fields into the mediation mapper in the constructor and
 * binds that ad to the host's view in trackView, with impression recording and click handling
 * flagged as overridden.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

public final class ContentAdMapper extends NativeContentAdMapper {
    private final NativeContentAd nativeAd;

    public ContentAdMapper(NativeContentAd ad) {
        this.nativeAd = ad;
        // Headline, body, call to action and advertiser go through toString unchecked, so the ad
        // must supply them.
        this.setHeadline(ad.getHeadline().toString());
        this.setImages(ad.getImages());
        this.setBody(ad.getBody().toString());
        // The logo is optional and set only when present.
        if (ad.getLogo() != null) {
            this.setLogo(ad.getLogo());
        }

        this.setCallToAction(ad.getCallToAction().toString());
        this.setAdvertiser(ad.getAdvertiser().toString());
        this.setOverrideImpressionRecording(true);
        this.setOverrideClickHandling(true);
        this.zza(ad.getVideoController());
    }

    /**
     * A NativeAdView gets the ad directly, and a holder registered in zzblg for the same view also
     * gets it, so both can apply.
     */
    public final void trackView(View view) {
        if (view instanceof NativeAdView) {
            ((NativeAdView)view).setNativeAd(this.nativeAd);
        }

        NativeAdViewHolder holder = NativeAdViewHolder.zzblg.get(view);
        if (holder != null) {
            holder.setNativeAd(this.nativeAd);
        }

    }
}
