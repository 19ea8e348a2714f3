/*
 * Stand-in for the Vitamio video player library (io.vov.vitamio), which plays streams through native
 * code that is not available here. Not the library: nothing is decoded or shown.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** The stand-in needs no native libraries, so it is always ready. */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
