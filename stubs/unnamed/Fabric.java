// Stand-in for Fabric (the crash-reporting kit host, not served): keeps the first set of kits it
// is started with and logs it; nothing is reported anywhere.
package unnamed;

import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static Fabric singleton;
    final KitInterface[] kits;
    final boolean debuggable;

    Fabric(KitInterface[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static synchronized Fabric init(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            Log.i("Fabric", "started with kits " + Arrays.toString(fabric.kits) + ", debuggable " + fabric.debuggable);
        }
        return singleton;
    }
}
