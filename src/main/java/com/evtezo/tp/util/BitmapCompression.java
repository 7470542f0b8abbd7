package com.evtezo.tp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture before upload.
 */
public class BitmapCompression {

	/** Largest JPEG size aimed at, in bytes. */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * Encodes the bitmap as JPEG, lowering the quality by 10 from 100 until it is under about
	 * 100 KB (or the quality reaches 10), and answers that JPEG decoded back.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
