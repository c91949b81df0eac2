// Stand-in for Google Mobile Ads' mediation native ad mappers' common base (not served): keeps the
// assets a mapper is given; no SDK ever reads them here.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

public abstract class NativeAdMapper {
    protected String headline, body, callToAction, store, price, advertiser;
    protected List<NativeAd.Image> images;
    protected NativeAd.Image icon, logo;
    protected Double starRating;
    protected boolean overrideImpressionRecording, overrideClickHandling;
    protected VideoController videoController;
    protected Object mediaView;

    public void setHeadline(String headline) { this.headline = headline; }
    public void setImages(List<NativeAd.Image> images) { this.images = images; }
    public void setBody(String body) { this.body = body; }
    public void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public void setLogo(NativeAd.Image logo) { this.logo = logo; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public void setStarRating(Double starRating) { this.starRating = starRating; }
    public void setStore(String store) { this.store = store; }
    public void setPrice(String price) { this.price = price; }
    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public void setOverrideImpressionRecording(boolean value) { overrideImpressionRecording = value; }
    public void setOverrideClickHandling(boolean value) { overrideClickHandling = value; }
    /** Sets the video controller. */
    public void zza(VideoController controller) { videoController = controller; }
    /** Sets the media view. */
    public void zzp(Object view) { mediaView = view; }

    /** Called when the ad's view is shown. */
    public void trackView(View view) { }
    public void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews) { }
}
