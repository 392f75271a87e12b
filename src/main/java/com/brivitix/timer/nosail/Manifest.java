/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.brivitix.timer.nosail;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brivitix.timer.nosail.permission.C2D_MESSAGE";
    }
}
