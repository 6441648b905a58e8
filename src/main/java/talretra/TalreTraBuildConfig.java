/*
 * Build metadata constants: debug disabled, release build type, library package and version name
 * strings.
 */
package talretra;

public final class TalreTraBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.cynovio.android.iap.core";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.0";

}
