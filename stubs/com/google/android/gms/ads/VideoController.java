// Stand-in for Google Mobile Ads' VideoController (not served): the video of a native ad; there is
// none here.
package com.google.android.gms.ads;

public final class VideoController {
}
