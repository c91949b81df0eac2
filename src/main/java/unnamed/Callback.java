/*
 * Declares one hook that receives a media item, source, flag and result.
 */
package unnamed;

public interface Callback {
    void onResult(
            MediaItem3 mediaItem,
            Source source,
            boolean hasMore,
            Result result);
}
