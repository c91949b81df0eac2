// Stand-in for Google Mobile Ads' mediation native ad mappers' common base (not served): takes the
// assets a mapper is given; there is no SDK here to read them.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

public abstract class NativeAdMapper {
    /**
     * Each setter here drops its value, unlike the real mapper, which keeps it for its matching
     * getter.
     */
    public void setHeadline(String headline) { }
    public void setImages(List<NativeAd.Image> images) { }
    public void setBody(String body) { }
    public void setIcon(NativeAd.Image icon) { }
    public void setLogo(NativeAd.Image logo) { }
    public void setCallToAction(String callToAction) { }
    public void setStarRating(Double starRating) { }
    public void setStore(String store) { }
    public void setPrice(String price) { }
    public void setAdvertiser(String advertiser) { }
    public void setOverrideImpressionRecording(boolean value) { }
    public void setOverrideClickHandling(boolean value) { }
    /** Sets the video controller. */
    public void zza(VideoController controller) { }
    /** Sets the media view. */
    public void zzp(Object view) { }

    /** Called when the ad's view is shown. */
    public void trackView(View view) { }
    public void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) { }
}
