// Stand-in for the Baidu map SDK, written for this project (not the vendor's code).
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static volatile boolean initialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        // Sets a flag only; the vendor's initialize prepares the SDK itself.
        initialized = true;
    }

    /** Whether initialize was called (not part of the vendor's API). */
    public static boolean isInitialized() {
        return initialized;
    }
}
