// Stand-in for Fabric's one-call start (Fabric.with(Context, Kit...), not served): hands on to the
// Fabric stand-in.
package unnamed;

import android.content.Context;

public class KitInitializer {
    public static Fabric initialize(Context context, KitInterface... kits) {
        return Fabric.init(new FabricBuilder(context).kits(kits).build());
    }
}
