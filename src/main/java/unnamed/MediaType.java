/*
 * Tells TvMessageHandler.control which player on the TV screen a play, pause or seek command
 * should act on.
 */
package unnamed;

/** The kind of media the TV screen is playing, one at a time. */
public enum MediaType {
    AUDIO,
    VIDEO,
    IMAGE,
    LIVESTREAM
}
