// Stand-in for Fabric's Kit type (not served): a kit the Fabric stand-in is started with.
package unnamed;

public interface KitInterface {
}
