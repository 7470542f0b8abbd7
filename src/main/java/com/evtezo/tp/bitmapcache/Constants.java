package com.evtezo.tp.bitmapcache;

class Constants {

    /**
     * Set to true to enable debug mode which logs information useful for
     * debugging the cache.
     */
    static boolean DEBUG = true;

    /**
     * Milliseconds: 2 * 1000 = 2000, so two seconds.
     */
    static final int UNUSED_DRAWABLE_RECYCLE_DELAY_MS = 2 * 1000;
    
    static String LOG_TAG = "BitmapCache";


}
