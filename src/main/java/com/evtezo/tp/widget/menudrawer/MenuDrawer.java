/*
 * Holds one package-wide flag, fixed when the class loads, that is true when the API level is 11
 * or higher.
 */
package com.evtezo.tp.widget.menudrawer;

import android.os.Build;

/**
 * What remains of the menu drawer: the API-level switch ViewHelper reads.
 */
public abstract class MenuDrawer {

    /** Views have translationX/Y from API 11 (Honeycomb). */
    static final boolean USE_TRANSLATIONS = Build.VERSION.SDK_INT >= 11;

    MenuDrawer() {
    }
}
