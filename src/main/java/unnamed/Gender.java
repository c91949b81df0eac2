/*
 * Three constants; copyValues returns a clone of values().
 */
package unnamed;

public enum  Gender {
    UNKNOWN,
    MALE,
    FEMALE;
    public static Gender[] copyValues() {
        return values().clone();
    }
}
