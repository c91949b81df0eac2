/*
 * Lifecycle states in ascending order from DESTROYED to RESUMED; isAtLeast compares by this
 * declaration order.
 */
package unnamed;

public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;

    public static LifecycleState[] copyValues(){
        return values().clone();
    }

    /**
     * Compares this object to the specified object to determine their relative
     * order.
     *
     * @param state the object to compare to this instance.
     * @return true if this state is greater or equal to {@code state};
     *         false otherwise
     */
    public boolean isAtLeast(LifecycleState state){
        // For example, RESUMED.isAtLeast(STARTED) is true, while CREATED.isAtLeast(STARTED) is
        // false.
        return compareTo(state)>=0;
    }

}
