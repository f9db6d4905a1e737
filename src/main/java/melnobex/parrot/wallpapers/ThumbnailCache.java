/*
 * Keeps one process-wide cache that maps asset paths to decoded drawables, created on the first
 * getInstance call. A miss queues the decode on a single background thread, so loads run one at a
 * time in request order. Each result is posted to the main thread, where it is stored and then
 * handed to the callback, so every cache write happens on that thread.
 */
package melnobex.parrot.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thumbnails decoded from the assets, loaded off the main thread and kept for reuse. */
public class ThumbnailCache {

	private static ThumbnailCache instance;

	private final Context context;
	/**
	 * Capacity counts entries, not bytes, since sizeOf is not overridden: at most 64 thumbnails,
	 * least recently used evicted first.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	private ThumbnailCache(Context context) {
		this.context = context;
	}

	public static synchronized ThumbnailCache getInstance(Context context) {
		if (null == instance) {
			// The application context is stored, so the singleton does not keep alive the activity
			// that first asked for it.
			instance = new ThumbnailCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail, or null after starting a load that ends in the callback on the
	 * main thread.
	 */
	public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailLoadCallback callback) {
		BitmapDrawable thumbnail = cache.get(assetPath);
		// Two requests for one path before the first load finishes each start a decode; the later
		// put replaces the earlier entry.
		if (null == thumbnail) {
			loader.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					try (InputStream in = context.getAssets().open(assetPath)) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
						// On failure the callback is never called, so the view is not updated for
						// this path.
						return;
					}
					final BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							cache.put(assetPath, loaded);
							callback.onThumbnailLoaded(loaded);
						}
					});
				}
			});
		}
		return thumbnail;
	}
}
