package unnamed;

import android.content.Context;
import android.support.multidex.MultiDex;

/** Installs the application's secondary dex files. */
public class MultiDexHelper {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
