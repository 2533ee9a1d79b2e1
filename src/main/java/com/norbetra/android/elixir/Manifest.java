/*
 * Holds permission name strings as compile-time constants inside a nested permission class.
 */
package com.norbetra.android.elixir;

public final class Manifest
{
    public static final class permission
    {
        /**
         * Unlike C2D_MESSAGE, this name has no permission segment after the package prefix.
         */
        public static final String ACCESS = "com.norbetra.android.elixir.ACCESS";

        // c2dm
        public final static String C2D_MESSAGE = "com.norbetra.android.elixir.permission.C2D_MESSAGE";
    }
}
