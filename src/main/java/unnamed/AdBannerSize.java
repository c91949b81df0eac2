/*
 * Wraps an ads-library AdSize and forwards width, height, text, equality and hashing to it, so two
 * instances are equal exactly when their wrapped sizes are. The constants are built through the
 * private constructor, which hands only width and height to a new AdSize.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class AdBannerSize {
    public static final AdBannerSize FLUID = new AdBannerSize(-1, -2, "mb");
    public static final AdBannerSize BANNER = new AdBannerSize(320, 50, "mb");
    public static final AdBannerSize MEDIUM_RECTANGLE = new AdBannerSize(300, 250, "as");
    public static final AdBannerSize FULL_BANNER = new AdBannerSize(468, 60, "as");
    public static final AdBannerSize LEADERBOARD = new AdBannerSize(728, 90, "as");
    public static final AdBannerSize WIDE_SKYSCRAPER = new AdBannerSize(160, 600, "as");
    private final AdSize adSize;

    public AdBannerSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private AdBannerSize(int width, int height, String type) {
        this(new AdSize(width, height));
    }

    /**
     * A non-AdBannerSize argument, null included, fails the instanceof test and returns false
     * before the cast, so the cast never throws.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof AdBannerSize)) {
            return false;
        } else {
            AdBannerSize otherSize = (AdBannerSize)other;
            return this.adSize.equals(otherSize.adSize);
        }
    }

    /**
     * Hashes the same wrapped AdSize that equals compares, which keeps equal instances at equal
     * hash codes.
     */
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    public final int getWidth() {
        return this.adSize.getWidth();
    }

    public final int getHeight() {
        return this.adSize.getHeight();
    }

    public final String toString() {
        return this.adSize.toString();
    }
}
