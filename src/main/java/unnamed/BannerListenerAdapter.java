/*
 * Relays banner ad events from an AdListener to a MediationBannerListener, adding the stored
 * adapter as the source of every call. Each AdListener callback maps one-to-one onto the listener
 * method of the same name, and app events arriving through AppEventListener go to the listener's
 * zza.
 */
package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.ads.zzvt;

@VisibleForTesting
public final class BannerListenerAdapter extends AdListener implements AppEventListener, zzvt {
    @VisibleForTesting
    private final AbstractAdViewAdapter adapter;
    @VisibleForTesting
    private final MediationBannerListener bannerListener;

    /**
     * Both references are kept for the object's lifetime without null checks, so a null listener
     * fails only when the first event arrives.
     */
    public BannerListenerAdapter(AbstractAdViewAdapter adapter, MediationBannerListener listener) {
        this.adapter = adapter;
        this.bannerListener = listener;
    }

    public final void onAdLoaded() {
        this.bannerListener.onAdLoaded(this.adapter);
    }

    /**
     * The error code is passed through unchanged.
     */
    public final void onAdFailedToLoad(int errorCode) {
        this.bannerListener.onAdFailedToLoad(this.adapter, errorCode);
    }

    public final void onAdOpened() {
        this.bannerListener.onAdOpened(this.adapter);
    }

    public final void onAdClosed() {
        this.bannerListener.onAdClosed(this.adapter);
    }

    public final void onAdLeftApplication() {
        this.bannerListener.onAdLeftApplication(this.adapter);
    }

    public final void onAdClicked() {
        this.bannerListener.onAdClicked(this.adapter);
    }

    /**
     * Name and info are forwarded unchanged, after the adapter.
     */
    public final void onAppEvent(String name, String info) {
        this.bannerListener.zza(this.adapter, name, info);
    }
}
