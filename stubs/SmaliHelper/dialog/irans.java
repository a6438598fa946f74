/* Stand-in for SmaliHelper.dialog.irans, a helper injected into modified APKs; a no-op. */
package SmaliHelper.dialog;

import android.app.Activity;

public class irans {
    public static void Mod(Activity activity) {
    }
}
