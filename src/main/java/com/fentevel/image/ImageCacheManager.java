package com.fentevel.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.fentevel.network.RequestManager;

/**
 * Process-wide memory cache for the images that NetworkImageViews load through getImageLoader().
 * The cache may use an eighth of the heap, measured in bitmap bytes. The loader uses the queue of
 * RequestManager, so RequestManager.init must have run before the first getInstance().
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

	private static ImageCacheManager mInstance = null;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ImageLoader mImageLoader;

	private ImageCacheManager() {
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), this);
	}

	public static synchronized ImageCacheManager getInstance() {
		if (mInstance == null)
			mInstance = new ImageCacheManager();
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
