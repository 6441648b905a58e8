// Stand-in for the integrity check that SimplePermissionsActivity runs before it starts: there is
// no integrity service here, so the check always refuses.
package np;

import android.app.Activity;

public class IntegrityCheck {
    public static boolean verify(Activity activity) {
        return false;
    }
}
