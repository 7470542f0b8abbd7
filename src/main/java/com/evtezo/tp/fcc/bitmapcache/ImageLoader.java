package com.evtezo.tp.fcc.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evtezo.tp.bitmapcache.ImageUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows pictures fetched by url in ImageViews, keeping every picture it loaded in memory (shared
 * by all loaders) so a url is fetched once.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> MEMORY = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view was last asked to show, so a late picture never overwrites a newer one. */
	private static final Map<ImageView, String> WANTED = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "tp-imageloader");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Sets the picture at url on imageView: now when it is in memory, otherwise on the main thread
	 * once a pooled thread fetched it. A picture that cannot be had leaves the view as it is.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		WANTED.put(imageView, url);
		Bitmap bitmap = url == null ? null : MEMORY.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = ImageUtil.getBitMapFromUrl(url);
				if (loaded == null) {
					return;
				}
				MEMORY.put(url, loaded);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						String wanted = WANTED.get(imageView);
						if (wanted != null && wanted.equals(url)) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
