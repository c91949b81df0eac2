// Stand-in for Fabric's builder (not served): collects the kits for the Fabric stand-in.
package unnamed;

import android.content.Context;

public class FabricBuilder {
    private KitInterface[] kits = new KitInterface[0];
    private boolean debuggable;

    public FabricBuilder(Context context) {
    }

    public FabricBuilder kits(KitInterface... kits) {
        this.kits = kits;
        return this;
    }

    public FabricBuilder debuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public Fabric build() {
        return new Fabric(kits, debuggable);
    }
}
