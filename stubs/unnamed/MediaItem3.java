// Stand-in for an outside type named only by unnamed.Callback (its library is not at hand): an
// empty type, so Callback compiles; nothing in the app makes or reads one.
package unnamed;

public class MediaItem3 {
}
