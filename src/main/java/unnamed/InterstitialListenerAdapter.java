/*
 * Relays interstitial ad events from an AdListener to a MediationInterstitialListener, adding the
 * stored adapter as the source of every call. Each callback maps one-to-one onto the listener
 * method of the same name; unlike the banner relay it takes no app events.
 */
package unnamed;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.ads.zzvt;

@VisibleForTesting
public final class InterstitialListenerAdapter extends AdListener implements zzvt {
    @VisibleForTesting
    private final AbstractAdViewAdapter adapter;
    @VisibleForTesting
    private final MediationInterstitialListener interstitialListener;

    /**
     * References are stored unchecked, so a null listener fails at the first event rather than
     * here.
     */
    public InterstitialListenerAdapter(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.adapter = adapter;
        this.interstitialListener = listener;
    }

    public final void onAdLoaded() {
        this.interstitialListener.onAdLoaded(this.adapter);
    }

    /**
     * Forwards the error code unchanged.
     */
    public final void onAdFailedToLoad(int errorCode) {
        this.interstitialListener.onAdFailedToLoad(this.adapter, errorCode);
    }

    public final void onAdOpened() {
        this.interstitialListener.onAdOpened(this.adapter);
    }

    public final void onAdClosed() {
        this.interstitialListener.onAdClosed(this.adapter);
    }

    public final void onAdLeftApplication() {
        this.interstitialListener.onAdLeftApplication(this.adapter);
    }

    /**
     * Forwards clicks with the adapter as the source.
     */
    public final void onAdClicked() {
        this.interstitialListener.onAdClicked(this.adapter);
    }
}
