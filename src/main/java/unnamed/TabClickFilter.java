/*
 * As a single-method interface, it can be supplied as a lambda or anonymous class over the tab
 * position.
 */
package unnamed;

/**
 * Predicate on tab positions. Returns true when a click on the tab at the given position is accepted.
 */
public interface TabClickFilter {
    boolean accepts(int position);
}
