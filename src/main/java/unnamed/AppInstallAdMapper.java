/*
 * Copies a loaded app-install native ad's fields into the mediation mapper once, in the
 * constructor, and binds that same ad to whatever view the host later passes to trackView.
 * Impression recording and click handling are both flagged as overridden.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

public final class AppInstallAdMapper extends NativeAppInstallAdMapper {
    private final NativeAppInstallAd nativeAd;

    public AppInstallAdMapper(NativeAppInstallAd ad) {
        this.nativeAd = ad;
        // Headline, body and call to action are converted with toString without a null check, so
        // the ad must supply them; star rating, store and price are optional and set only when
        // present.
        this.setHeadline(ad.getHeadline().toString());
        this.setImages(ad.getImages());
        this.setBody(ad.getBody().toString());
        this.setIcon(ad.getIcon());
        this.setCallToAction(ad.getCallToAction().toString());
        if (ad.getStarRating() != null) {
            this.setStarRating(ad.getStarRating());
        }

        if (ad.getStore() != null) {
            this.setStore(ad.getStore().toString());
        }

        if (ad.getPrice() != null) {
            this.setPrice(ad.getPrice().toString());
        }

        this.setOverrideImpressionRecording(true);
        this.setOverrideClickHandling(true);
        // Passes the ad's video controller on to the inherited zza.
        this.zza(ad.getVideoController());
    }

    /**
     * Both bindings can apply to one view: a NativeAdView gets the ad directly, and a holder
     * registered for the view gets it too.
     */
    public final void trackView(View view) {
        if (view instanceof NativeAdView) {
            ((NativeAdView)view).setNativeAd(this.nativeAd);
        }

        // Looks the view up in the NativeAdViewHolder.zzblg map; a view with no registered holder
        // gives null and is skipped.
        NativeAdViewHolder holder = NativeAdViewHolder.zzblg.get(view);
        if (holder != null) {
            holder.setNativeAd(this.nativeAd);
        }

    }
}
