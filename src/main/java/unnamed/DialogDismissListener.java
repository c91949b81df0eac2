/*
 * Single-method callback interface; implementers react in onDismissed.
 */
package unnamed;

/**
 * Told when a dialog is closed by its own button (WifiDirectInfoDialog's OK).
 */
public interface DialogDismissListener {
    void onDismissed();
}
