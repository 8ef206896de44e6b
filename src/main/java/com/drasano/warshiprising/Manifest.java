/*
 * Holds one permission-name constant, namespaced under the app package.
 */
package com.drasano.warshiprising;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drasano.warshiprising.permission.C2D_MESSAGE";
    }
}
