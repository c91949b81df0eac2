// Stand-in for Google Mobile Ads' formats NativeAd (not served): a native ad and its image type.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAd {
    public abstract static class Image {
    }

    public abstract List<Image> getImages();

    public abstract VideoController getVideoController();
}
