package unnamed;

/**
 * The type of HomeActivity's reviewHelper field; nothing creates or calls it.
 */
public class ReviewHelper {
}
