/*
 * Keeps the API 11 inBitmap option apart so BitmapFactory decoding can reuse an existing bitmap.
 */
package com.evtezo.tp.bitmapcache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

@TargetApi(11)
class SDK11 {
    static void addInBitmapOption(BitmapFactory.Options opts, Bitmap inBitmap) {
        opts.inBitmap = inBitmap;
    }
}
