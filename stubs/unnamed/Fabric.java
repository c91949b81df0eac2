// Stand-in for Fabric (the crash-reporting kit host, not served): keeps the first set of kits it
// is started with and logs it; nothing is reported anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static Fabric singleton;
    final Context context;
    final KitInterface[] kits;
    final boolean debuggable;

    Fabric(Context context, KitInterface[] kits, boolean debuggable) {
        this.context = context;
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
