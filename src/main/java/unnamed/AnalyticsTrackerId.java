/*
 * Keys for three trackers; their ordinals follow declaration order.
 */
package unnamed;

/** The analytics trackers the application keeps, one per id. */
public enum AnalyticsTrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
