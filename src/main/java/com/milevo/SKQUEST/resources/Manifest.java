/*
 * Holds one constant, the app's custom permission name as a string.
 */
package com.milevo.SKQUEST.resources;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.milevo.SKQUEST.permission.C2D_MESSAGE";
    }
}
