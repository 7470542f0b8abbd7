/*
 * Fetches pictures over HTTP and hands each one to a callback on the main thread, keeping recent
 * pictures in a shared memory cache. loadImage checks CACHE first. A hit on the main thread is
 * answered at once. Every other case runs on a small pool of daemon threads, which calls
 * getBitMapFromUrl, stores the result under the url and posts the callback through MAIN. CACHE,
 * MAIN and POOL are static, so all callers share one cache and three worker threads.
 */
package com.evtezo.tp.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.evtezo.tp.constantpath.NetHostInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches pictures over HTTP and keeps the ones loadImage loaded in memory, keyed by url.
 */
public class ImageUtil {

	/** Receives a loaded picture on the main thread. */
	public interface ImageCallBack {
		void setImageBitmap(Bitmap bitmap, ImageView imageView, String url);
	}

	/**
	 * Capacity is an eighth of the heap limit, counted in bytes because sizeOf reports each
	 * bitmap's byte count. With a 256 MB limit that is 32 MB, enough for eight 1000×1000 ARGB_8888
	 * pictures of 4,000,000 bytes each. The min with Integer.MAX_VALUE keeps the int cast from
	 * overflowing.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Lets callbacks run on the main thread whichever thread finished the download.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * At most three downloads run at once, and the daemon threads do not keep the process alive.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "tp-image");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * GETs url (after NetHostInfo.resolve) and decodes the body; answers null when url is empty,
	 * the request fails, the status is not 200 or the body is no picture. Blocks: call it off the
	 * main thread.
	 */
	public static Bitmap getBitMapFromUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// Any exception from here on, including a malformed resolved url, ends in the catch
			// and yields null.
			conn = (HttpURLConnection) new URL(NetHostInfo.resolve(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			// Any status other than 200 counts as failure, even another 2xx code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream itself answers null when the bytes are not a picture.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Hands the picture at url to callback on the main thread: at once when it is cached and this
	 * is the main thread, otherwise after a pooled thread fetched it. Nothing is called back when
	 * the picture cannot be had.
	 */
	public static void loadImage(final String url, final ImageView imageView,
			final ImageCallBack callback) {
		final Bitmap cached = url == null ? null : CACHE.get(url);
		// A cache hit skips the pool only on the main thread, because the callback must run there.
		// A hit on any other thread still goes through the pool and MAIN.
		if (cached != null && Looper.myLooper() == Looper.getMainLooper()) {
			callback.setImageBitmap(cached, imageView, url);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// A hit is reused rather than fetched again. A failed fetch ends quietly with no
				// callback.
				final Bitmap bitmap = cached != null ? cached : getBitMapFromUrl(url);
				if (bitmap == null) {
					return;
				}
				// Stored under the caller's url, not the resolved one, so later loadImage calls
				// with the same url hit.
				CACHE.put(url, bitmap);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.setImageBitmap(bitmap, imageView, url);
					}
				});
			}
		});
	}
}
