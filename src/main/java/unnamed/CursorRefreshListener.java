/*
 * Single-method callback for screens that must query their own cursor again.
 */
package unnamed;

/**
 * Told to query its media cursor again, e.g. after a file of the list was deleted.
 */
public interface CursorRefreshListener {
    void refreshCursor();
}
