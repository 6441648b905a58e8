// Stand-in for the Facebook Android SDK 3.x Settings: the app id, and whether the login goes to the
// web rather than the Facebook app.
package com.facebook;

public class Settings {
    private static String applicationId;
    private static boolean enforceApp2WebFacebook;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setEnforceApp2WebFacebook(boolean enforce) {
        enforceApp2WebFacebook = enforce;
    }
}
