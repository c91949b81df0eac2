package unnamed;

/**
 * Predicate on key codes. Returns true when the given keycode is accepted.
 */
public interface KeyFilter {
    boolean accepts(int keycode);
}
