// Stand-in for Fabric's Kit type (not served): a kit the Fabric stand-in is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
