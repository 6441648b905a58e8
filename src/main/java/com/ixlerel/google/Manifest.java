/*
 * Holds the C2D_MESSAGE permission name as a string constant for this package.
 */
package com.ixlerel.google;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.milevo.SKQUEST.permission.C2D_MESSAGE";
    }
}
