// Stand-in for the licence check that BridgeActivity runs before it starts: there is no licence
// server here, so the check always refuses.
package np;

import android.app.Activity;

public class LicenseGuard {
    public static boolean verify(Activity activity) {
        return false;
    }
}
