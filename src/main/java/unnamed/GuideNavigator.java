/*
 * Declares two no-argument callbacks, onSkip and onFinish, for an implementer.
 */
package unnamed;

public interface GuideNavigator {
    void onSkip();

    void onFinish();
}
